/*
 * Subclassing TypeToken keeps the generic type ArrayList<DeviceEntity> at runtime, so Gson can
 * parse device lists.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.roombooking.add.DeviceEntity

class DeviceEntityListTypeToken : TypeToken<ArrayList<DeviceEntity>>() {
}
