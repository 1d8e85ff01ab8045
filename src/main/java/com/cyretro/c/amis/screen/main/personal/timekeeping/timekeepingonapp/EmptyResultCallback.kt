/*
 * No-op callback for callers that need a completion action but have none.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp

internal object EmptyResultCallback : () -> Unit {
    override fun invoke() {

    }
}
