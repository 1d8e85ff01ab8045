/*
 * Lets Gson read a JSON array as ArrayList<JobPositionEntity> despite erasure.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity

class DefaultJobPositionListTypeToken : TypeToken<ArrayList<JobPositionEntity>>() {
}
