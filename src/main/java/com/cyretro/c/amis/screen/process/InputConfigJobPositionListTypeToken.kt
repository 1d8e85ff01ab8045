/*
 * Lets Gson deserialize a JSON array into ArrayList<JobPositionEntity> at runtime.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity

class InputConfigJobPositionListTypeToken : TypeToken<ArrayList<JobPositionEntity>>() {
}
