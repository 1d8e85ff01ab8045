package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity

/**
 * Passed to ApproveDialog. When invoked, it drops the approved entry from this list.
 */
class RemoveAttendanceAction(
    private val fragment: ToMeAttendanceFragment,
    private val entity: LeaveApplicationEntity
) : () -> Unit {

    override fun invoke() {
        fragment.removeAttendance(entity)
    }
}
