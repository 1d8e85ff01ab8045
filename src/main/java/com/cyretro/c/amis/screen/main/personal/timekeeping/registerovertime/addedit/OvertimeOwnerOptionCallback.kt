/*
 * Answers the owner's option popup for an overtime record. Delete opens a confirmation dialog
 * whose accept goes to DeleteOvertimeConfirmListener. Edit swaps the current screen for an
 * edit-mode AddEditOvertime on the same record, and Send passes the draft to the presenter. Every
 * action reads the shared mOverTime of the given screen.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class OvertimeOwnerOptionCallback(private val overtime: AddEditOvertime) : OwnerLeaveApplicationOptionPopup.IOptionCallback {

    override fun onDelete() {
        val popupConfirm = DialogMessage.newInstance(null, overtime.getString(R.string.confirm_delete_attendance), true)
        popupConfirm.onClickAccept = DeleteOvertimeConfirmListener(overtime)
        // The !! requires the screen to be attached: it throws if fragmentManager is null.
        popupConfirm.show(overtime.fragmentManager!!)
    }

    override fun onEdit() {
        // Pops the current screen first, then adds the edit screen with the same ofMe flag and
        // record to R.id.flRoot.
        overtime.navigator.popFragment()
        val isDetailCnB = overtime.activity is DetailCnBActivity
        val edit = AddEditOvertime.newInstance(overtime.ofMe, EntityState.EDIT, overtime.mOverTime, NoOpEditActionTwo)
        overtime.navigator.addFragment(R.id.flRoot, edit, animationType = 0)
    }

    /**
     * Requires a loaded record: mOverTime!! throws when it is null.
     */
    override fun onSend() = overtime.mPresenter.sendOvertimeDraft(overtime.mOverTime!!)

}
