/*
 * Gson TypeToken that keeps the ArrayList<JsonObject> element type for row deserialization.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

internal class AppendRowListType : TypeToken<ArrayList<JsonObject>>()
