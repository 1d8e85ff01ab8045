/*
 * Gson TypeToken capturing ArrayList<JobPositionEntity?>? so Gson can deserialize JSON into that
 * generic list.
 */
package com.cyretro.c.amis.screen.process.addtablerow

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity

class ProcessChooseDataJobPositionListType :
    TypeToken<ArrayList<JobPositionEntity?>?>()
