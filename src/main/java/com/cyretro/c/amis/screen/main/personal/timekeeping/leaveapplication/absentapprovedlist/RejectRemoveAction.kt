/*
 * Callback for the reject dialog that, when invoked, passes its entity to the fragment's
 * removeAttendance.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity

class RejectRemoveAction(
    private val fragment: ToMeAttendanceFragment,
    private val entity: LeaveApplicationEntity
) : () -> Unit {

    override fun invoke() {
        fragment.removeAttendance(entity)
    }
}
