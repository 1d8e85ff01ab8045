/*
 * Gives Gson the full generic type ArrayList<JobPositionEntity> for deserializing JSON arrays.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity

class JobPositionListTypeToken : TypeToken<ArrayList<JobPositionEntity>>()
