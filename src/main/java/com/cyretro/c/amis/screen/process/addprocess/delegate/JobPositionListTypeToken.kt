/*
 * Lets Gson deserialize into ArrayList<JobPositionEntity> and keep the element type that erasure
 * drops.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity

class JobPositionListTypeToken : TypeToken<ArrayList<JobPositionEntity>>()
