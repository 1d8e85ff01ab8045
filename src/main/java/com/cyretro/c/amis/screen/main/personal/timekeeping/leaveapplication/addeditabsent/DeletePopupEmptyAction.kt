/*
 * A single, lazily created function object that does nothing; OwnerOptionCallback passes it to
 * AddEditAbsentFragment.newInstance when reopening for edit.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

class DeletePopupEmptyAction private constructor() : () -> Unit {

    companion object {
        val INSTANCE: DeletePopupEmptyAction by lazy { DeletePopupEmptyAction() }
    }

    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {
        // No action. Do nothing.
    }
}
