/*
 * A () -> Unit callback bound to one entity at construction, so each invocation passes that same
 * entity to removeAttendance.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity

// Removes the given application from the list
class RemoveAttendanceAction(private val fragment: ToMeAttendanceFragment, private val entity: LeaveApplicationEntity) : () -> Unit {
    override fun invoke() {
        fragment.removeAttendance(entity)
    }
}
