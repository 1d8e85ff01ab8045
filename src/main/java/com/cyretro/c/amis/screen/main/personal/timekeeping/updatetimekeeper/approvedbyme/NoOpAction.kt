/*
 * A shared zero-argument function object whose invocation has no effect.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

object NoOpAction : () -> Unit {

    fun doNothing() {

    }

    override fun invoke() {
        doNothing()
    }
}
