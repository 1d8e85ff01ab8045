/*
 * Supplies ArrayList<JsonObject> as the runtime type for Gson deserialization.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class RecentInputConfigJsonListTypeToken : TypeToken<ArrayList<JsonObject>>() {
}
