/*
 * Gson type token describing an ArrayList of untyped Any values for deserialization.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken

class SendFirstAnyListType : TypeToken<ArrayList<Any>>()
