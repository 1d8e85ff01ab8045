/*
 * Wraps a lambda as a function object; each invoke runs the wrapped action.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

class ActionDelegate(
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        run()
    }

    private fun run() {
        action()
    }
}
