/*
 * Lets Gson read a JSON array as a list of JsonObject.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class ListJsonTypeToken : TypeToken<ArrayList<JsonObject>>() {
}
