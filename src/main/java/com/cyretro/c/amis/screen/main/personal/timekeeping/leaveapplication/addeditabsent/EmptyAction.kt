/*
 * A single, lazily created function object that does nothing, for wherever a () -> Unit action is
 * required.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

class EmptyAction private constructor() : () -> Unit {

    companion object {
        val INSTANCE: EmptyAction by lazy { EmptyAction() }
    }

    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {
        // No action. Do nothing.
    }
}
