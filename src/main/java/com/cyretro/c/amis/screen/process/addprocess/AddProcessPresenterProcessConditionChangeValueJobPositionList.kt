/*
 * Gson type token capturing ArrayList<JobPositionEntity>, kept as a subclass so the generic
 * argument survives erasure.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity

class AddProcessPresenterProcessConditionChangeValueJobPositionList :
    TypeToken<ArrayList<JobPositionEntity>>()
