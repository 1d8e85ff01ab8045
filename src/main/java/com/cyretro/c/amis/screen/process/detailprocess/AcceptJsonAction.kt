/*
 * Supplies a JSON-object callback whose invoke does nothing with its argument.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.JsonObject

object AcceptJsonAction : (JsonObject) -> Unit {
    override fun invoke(it: JsonObject) {
    }
}
