/*
 * Handles owner popup choices for one leave application: send goes straight to the presenter,
 * delete asks the fragment to confirm first, and edit fetches the current attendance detail before
 * deciding what to do. The decision rests on the fetched status rather than the entity's cached
 * one, so a non-approved application opens the edit screen, while an approved one is removed from
 * the list and a message is shown instead.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class OwnerLeaveOptionCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: LeaveApplicationEntity
) : OwnerLeaveApplicationOptionPopup.IOptionCallback {

    override fun onSend() {
        fragment.mPresenter.sendAttendance(entity)
    }

    override fun onEdit() {
        // A missing attendance falls back to ID 0 rather than skipping the lookup.
        fragment.mPresenter.detailAttendance(entity.attendance?.attendanceID ?: 0) { attendanceDetail ->
            // Approved applications can no longer be edited
            if (attendanceDetail.status != ELeaveApplicationStatus.APPROVED.code) {
                fragment.navigator.addFragment(
                    R.id.flRoot,
                    AddEditAbsentFragment.newInstance(
                        !fragment.isTypeOfMe,
                        EntityState.EDIT,
                        entity
                    ) {
                        fragment.getData()
                    }
                )
            } else {
                // Removed locally before the message, so the entry drops out of this list without
                // a reload.
                fragment.removeAttendance(entity)
                fragment.showMessage(fragment.getString(R.string.not_edit_delete_approved))
            }
        }
    }

    override fun onDelete() {
        fragment.showConfirmDeleteAttendance(entity)
    }
}
