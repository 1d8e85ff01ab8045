/*
 * A singleton whose run takes no arguments and does nothing.
 */
package com.cyretro.c.amis.screen.process.addprocess

object IgnoreAction {
    fun run() {
        // No-op.
    }
}
