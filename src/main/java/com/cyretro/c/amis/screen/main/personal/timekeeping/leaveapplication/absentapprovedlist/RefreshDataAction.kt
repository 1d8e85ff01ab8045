/*
 * A () -> Unit callback that reloads the fragment's list through getData(false).
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

// Reloads the list data
class RefreshDataAction(private val fragment: ToMeAttendanceFragment) : () -> Unit {
    override fun invoke() {
        fragment.getData(false)
    }
}
