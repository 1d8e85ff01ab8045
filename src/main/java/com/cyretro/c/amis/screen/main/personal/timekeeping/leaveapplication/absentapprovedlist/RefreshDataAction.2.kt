package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

/**
 * Passed to the edit screen. When invoked, it reloads the list with getData(false).
 */
class RefreshDataAction(
    private val fragment: ToMeAttendanceFragment
) : () -> Unit {

    override fun invoke() {
        fragment.getData(false)
    }
}
