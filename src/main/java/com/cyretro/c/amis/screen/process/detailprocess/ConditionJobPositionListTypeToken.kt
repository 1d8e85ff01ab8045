/*
 * Captures the generic type ArrayList<JobPositionEntity> so Gson can deserialize JSON into that
 * list type.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity

class ConditionJobPositionListTypeToken : TypeToken<ArrayList<JobPositionEntity>>() {}
