/*
 * Subclassing Gson's TypeToken keeps the full type ArrayList<JobPositionEntity> available at
 * runtime, so JSON arrays can be deserialized into it.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity

class ActionAddPeopleRelate1JobPositionTypeToken : TypeToken<ArrayList<JobPositionEntity>>()
