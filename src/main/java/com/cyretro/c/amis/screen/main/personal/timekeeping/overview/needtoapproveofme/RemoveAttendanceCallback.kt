/*
 * Binds one timekeeping-update entity to the fragment's removeAttendance, so that removal can
 * later run as a plain no-argument function.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper

class RemoveAttendanceCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val timekeeper: UpdateTimekeeper
) : () -> Unit {
    override fun invoke() {
        fragment.removeAttendance(timekeeper)
    }
}
