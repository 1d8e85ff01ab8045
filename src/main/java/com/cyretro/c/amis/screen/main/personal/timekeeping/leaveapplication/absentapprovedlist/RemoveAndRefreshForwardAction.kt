package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment

/**
 * Runs after a forward. It removes the entry here and reloads the parent's forwarded list. The
 * unchecked cast throws if the parent is null or not a LeaveApplicationFragment.
 */
class RemoveAndRefreshForwardAction(
    private val fragment: ToMeAttendanceFragment,
    private val entity: LeaveApplicationEntity
) : () -> Unit {

    override fun invoke() {
        // Remove the current attendance entry
        fragment.removeAttendance(entity)

        // The parent fragment is always a LeaveApplicationFragment
        val parentFragment = fragment.parentFragment as LeaveApplicationFragment

        // Refresh the forwarded list if it exists
        parentFragment.forwardApplicationFragment?.getData(false)
    }
}
