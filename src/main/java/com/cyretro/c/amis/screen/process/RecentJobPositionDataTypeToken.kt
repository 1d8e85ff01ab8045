/*
 * Supplies ArrayList<JobPositionEntity> as the runtime type for Gson deserialization.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity

class RecentJobPositionDataTypeToken : TypeToken<ArrayList<JobPositionEntity>>() {
}
