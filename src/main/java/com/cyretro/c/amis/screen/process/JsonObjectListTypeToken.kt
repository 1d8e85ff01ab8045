/*
 * Gives Gson the runtime type ArrayList<JsonObject> for raw arrays.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class JsonObjectListTypeToken : TypeToken<ArrayList<JsonObject>>() {
}
