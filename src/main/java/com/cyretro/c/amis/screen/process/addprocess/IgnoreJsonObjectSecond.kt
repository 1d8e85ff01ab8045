/*
 * A singleton that takes a Gson JsonObject and ignores it, giving callers a no-op consumer.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.JsonObject

object IgnoreJsonObjectSecond {
    fun consume(json: JsonObject) {
        // No-op.
    }
}
