/*
 * Turns the approve, edit, forward and reject choices from an item's options popup into actions on
 * one change-shift request shown in the need-to-approve tab. Approve, forward and reject each wrap
 * the request in a one-item list and open a dialog on the activity's fragment manager. Each dialog
 * gets a callback that makes the tab call getData to reload its list. Edit instead pushes the
 * add/edit screen onto flRoot in EDIT mode for the request's changeShiftID.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.Navigator
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.RejectDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup

internal class ChangeShiftUserOptionCallback(private val fragment: TabNeedToApproveOfMeFragment,private val entity: ChangeShiftAppEmployeeModel?) :
    ItemOptionInListPopup.IOptionCallback {

    override fun onApprove() {
        ApproveDialog(arrayListOf(entity!!)) {
            fragment.getData()
        }.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditChangeShiftFragment.newInstance(EntityState.EDIT, entity!!.changeShiftID,!fragment.isTypeOfMe,null,null)
        )
    }

    override fun onForward() {
        ForwardDialog(null, -99, arrayListOf(entity!!)) {
            fragment.getData()
        }.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onReject() {
        RejectDialog(arrayListOf(entity!!)) {
            fragment.getData()
        }.show(fragment.mActivity.supportFragmentManager)
    }

}
