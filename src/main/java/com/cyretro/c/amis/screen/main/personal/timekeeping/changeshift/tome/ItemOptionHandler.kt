/*
 * Routes each option picked in a row's popup to a dialog or screen for the one change-shift
 * application held in entity. Approve, forward and reject open dialogs with the single row, and
 * their callbacks make the fragment reload the list from the start. Edit pushes the add/edit
 * screen instead. The MISACommon.isMisa() result picks the path: when false, approve first waits
 * for an overdue check from the presenter, and forward takes the employee and next step from
 * isProcess.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.RejectDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup

/**
 * Handles the per-row option popup of the to-me change-shift list:
 * approve, edit, forward and reject.
 */
class ItemOptionHandler(
    private val fragment: ToMeChangeShiftFragment,
    private val entity: ChangeShiftAppEmployeeModel?,
) : ItemOptionInListPopup.IOptionCallback {

    override fun onApprove() {
        // When isMisa() is false, the dialog opens only after the presenter's overdue check
        // returns, and OverdueCheckCallback decides what to show.
        if (!MISACommon.isMisa()) {
            // The second parameter of checkOverDue keeps its default value.
            fragment.mPresenter.checkOverDue(entity?.changeShiftID.toString()) { response ->
                OverdueCheckCallback(entity, fragment).invoke(response)
            }
        } else {
            // When isMisa() is true, there is no overdue check, and the approve dialog for this
            // one row opens at once.
            ApproveDialog(arrayListOf(entity!!), ApproveDialogCallback(fragment)).show(
                fragment.mActivity.supportFragmentManager)
        }
    }

    override fun onEdit() {
        // Opens the add/edit screen in EDIT state for this row's changeShiftID, on top of
        // frRootLayout.
        fragment.navigator.addFragment(R.id.frRootLayout,
            AddEditChangeShiftFragment.newInstance(EntityState.EDIT, entity?.changeShiftID, true, null, null))
    }

    override fun onForward() {
        // isProcess is matched against 1, 1.0 and true because a boxed Int 1 is not equal to a
        // Double 1.0. The row therefore counts as in process whether the value comes as Int,
        // Double or Boolean. A value such as 0 or null gives a null employee.
        val employeeID = if (!MISACommon.isMisa()) {
            if (listOf(1, 1.0, true).contains(entity?.isProcess)) entity?.employeeID else null
        } else {
            null
        }
        // An in-process row gets its step from fragment.calculateNextStep, which is given an empty
        // model if entity is null. Every other case passes -99.
        val currentStep = if (!MISACommon.isMisa()) {
            if (listOf(1, 1.0, true).contains(entity?.isProcess)) {
                fragment.calculateNextStep(entity ?: ChangeShiftAppEmployeeModel())
            } else {
                -99
            }
        } else {
            -99
        }
        ForwardDialog(
            employeeID,
            currentStep,
            arrayListOf(entity!!),
            ForwardDialogCallback(fragment),
        ).show(fragment.mActivity.supportFragmentManager)
    }

    /**
     * Reject has no isMisa() branch, and RejectDialogCallback reloads the list from the start.
     */
    override fun onReject() {
        RejectDialog(arrayListOf(entity!!), RejectDialogCallback(fragment)).show(
            fragment.mActivity.supportFragmentManager)
    }
}
