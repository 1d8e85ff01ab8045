/*
 * Handles an approver's popup choices for one leave application. Approve, reject and forward each
 * open a dialog on the activity's fragment manager, passing a one-element list holding the entity,
 * and that dialog's callback removes just this entry from the fragment's list instead of reloading
 * everything. Edit instead opens the edit screen and reloads the full list through getData when
 * that screen's callback fires.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.AttendanceForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.RejectDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment

class UserLeaveOptionCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: LeaveApplicationEntity
) : ItemOptionInListPopup.IOptionCallback {

    override fun onApprove() {
        // The dialog takes a list; here it holds only this entity, so only it is removed on
        // completion.
        ApproveDialog(arrayListOf(entity)) {
            fragment.removeAttendance(entity)
        }.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onReject() {
        RejectDialog(arrayListOf(entity)) {
            fragment.removeAttendance(entity)
        }.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditAbsentFragment.newInstance(
                true,
                EntityState.EDIT,
                entity
            ) {
                fragment.getData()
            }
        )
    }

    override fun onForward() {
        AttendanceForwardDialog(
            null,
            -99, arrayListOf(entity)
        ) {
            fragment.removeAttendance(entity)
        }.show(fragment.mActivity.supportFragmentManager)
    }
}
