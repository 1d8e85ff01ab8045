/*
 * Handles the response fetched for a leave application and decides whether it may be deleted.
 * Unless the status equals the APPROVED code, the tab drops the item from its list first and then
 * asks its presenter to delete it. An approved application stays, and the tab shows a message
 * instead.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

internal class DeleteAttendanceResponseHandler(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: LeaveApplicationEntity
) :
    (AttendanceResponse) -> Unit {
    override fun invoke(response: AttendanceResponse) {
        onDeleteResponse(response)
    }

    private fun onDeleteResponse(response: AttendanceResponse) {
        // Any status other than the APPROVED code allows deletion, including values this enum does
        // not define.
        if (response.status != ELeaveApplicationStatus.APPROVED.code) {
            fragment.removeAttendance(entity)
            fragment.run {
                mPresenter.deleteAttendance(entity)
            }
        }else {
            fragment.showMessage(fragment.getString(R.string.not_edit_delete_approved))
        }
    }
}
