/*
 * Turns the list item popup's approve, edit, forward and reject choices for one leave application
 * into dialogs or navigation. Approval outside the isMisa case first calls the presenter's
 * checkOverDue, and CheckOverdueCallback then decides whether ApproveDialog opens; in the isMisa
 * case the dialog opens at once. Each dialog gets a one-item list with the entity and an action
 * bound to this fragment and entity.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.AttendanceForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.RejectDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment

class ItemOptionCallback(
    private val fragment: ToMeAttendanceFragment,
    private val entity: LeaveApplicationEntity
) : ItemOptionInListPopup.IOptionCallback {

    override fun onApprove() {
        // Only this branch waits for checkOverDue before showing any dialog.
        if (!MISACommon.isMisa()) {
            // Check the approval deadline before showing the approve dialog
            fragment.mPresenter.checkOverDue(
                entity.attendance?.attendanceID.toString(),
                consumer = CheckOverdueCallback(entity, fragment)
            )
        } else {
            ApproveDialog(arrayListOf(entity), RemoveAttendanceAction(fragment, entity))
                .show(fragment.mActivity.supportFragmentManager)
        }
    }

    override fun onEdit() {
        // The edit screen is added over R.id.flRoot in EDIT state, with a RefreshDataAction for
        // this fragment.
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditAbsentFragment.newInstance(true, EntityState.EDIT, entity, RefreshDataAction(fragment))
        )
    }

    override fun onForward() {
        // List contains uses equals, so an isProcess of 1, 1.0 or true passes, while null, 0 or
        // the string "1" does not.
        val employeeID = if (!MISACommon.isMisa()
            && arrayListOf<Any?>(1, 1.0, true).contains(entity.attendance?.isProcess)
        ) {
            entity.attendance?.employeeID
        } else {
            null
        }
        // The same test picks the step: calculateNextStep when the item is in process, otherwise
        // the value -99.
        val nextStep = if (!MISACommon.isMisa()
            && arrayListOf<Any?>(1, 1.0, true).contains(entity.attendance?.isProcess)
        ) {
            fragment.calculateNextStep(entity.attendance ?: Attendance())
        } else {
            -99
        }
        AttendanceForwardDialog(
            employeeID,
            nextStep,
            arrayListOf(entity),
            RemoveAndRefreshForwardAction(fragment, entity)
        ).show(fragment.mActivity.supportFragmentManager)
    }

    override fun onReject() {
        RejectDialog(arrayListOf(entity), RejectRemoveAction(fragment, entity))
            .show(fragment.mActivity.supportFragmentManager)
    }
}
