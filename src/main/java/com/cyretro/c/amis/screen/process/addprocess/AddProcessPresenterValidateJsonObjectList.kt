/*
 * Gson type token for ArrayList<JsonObject>, keeping each element as an unparsed Gson tree.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class AddProcessPresenterValidateJsonObjectList : TypeToken<ArrayList<JsonObject>>()
