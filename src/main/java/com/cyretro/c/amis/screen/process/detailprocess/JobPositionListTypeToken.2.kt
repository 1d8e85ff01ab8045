package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity

/**
 * The subclass keeps the ArrayList<JobPositionEntity> element type available to Gson at runtime.
 */
class JobPositionListTypeToken : TypeToken<ArrayList<JobPositionEntity>>() {}
