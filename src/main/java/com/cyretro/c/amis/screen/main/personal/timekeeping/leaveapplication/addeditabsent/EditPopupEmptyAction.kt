/*
 * A single, lazily created function object that does nothing; EditOptionCallback passes it to
 * AddEditAbsentFragment.newInstance when opening the edit form.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

class EditPopupEmptyAction private constructor() : () -> Unit {

    companion object {
        val INSTANCE: EditPopupEmptyAction by lazy { EditPopupEmptyAction() }
    }

    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {
        // No action. Do nothing.
    }
}
