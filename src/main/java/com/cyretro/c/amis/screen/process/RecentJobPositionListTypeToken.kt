/*
 * Lets Gson rebuild a JSON array as ArrayList<JobPositionEntity> at runtime.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity

class RecentJobPositionListTypeToken : TypeToken<ArrayList<JobPositionEntity>>() {
}
