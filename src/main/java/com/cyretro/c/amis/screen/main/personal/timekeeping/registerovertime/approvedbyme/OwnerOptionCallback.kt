/*
 * Reacts to the options popup for one overtime entry. Edit opens AddEditOvertime in EDIT state,
 * while forward, approve and reject each open a dialog with a done action that reloads
 * ToMeOverTimeFragment. Approve first runs an overdue check unless MISACommon.isMisa() is true, in
 * which case it opens ApproveDialog directly.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectDialog

internal class OwnerOptionCallback(
    private val fragment: ToMeOverTimeFragment,
    private val entity: OverTime
) : ItemOptionInListPopup.IOptionCallback {
    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditOvertime.newInstance(
                false,
                EntityState.EDIT,
                entity,
                ReloadDataAction(fragment)
            )
        )
    }

    override fun onForward() {
        // The entry's employeeID is passed to ForwardDialog as its approver ID.
        val approverID = entity.employeeID
        // The next step is calculated only when isMisa() is false and isProcess equals one of 1,
        // 1.0 or true, so an integer, double or boolean value all match. Otherwise -99 is passed.
        val nextStep = if (!MISACommon.isMisa() && arrayListOf(1, 1.0, true).contains(entity.isProcess))
            fragment.calculateNextStep(entity)
        else -99
        val dialog = ForwardDialog(
            approverID,
            nextStep,
            arrayListOf(entity),
            ForwardDoneAction(fragment)
        )
        dialog.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onApprove() {
        if (!MISACommon.isMisa()) {
            // The overdue result goes to OverdueCheckCallback, whose approve dialog uses
            // ReloadListAction rather than ApproveDoneAction.
            fragment.mPresenter.checkOverDue(
                entity.overTimeID.toString()
            ) { OverdueCheckCallback(entity, fragment)(it) }
        } else {
            val dialog = ApproveDialog(
                arrayListOf(entity),
                ApproveDoneAction(fragment)
            )
            dialog.show(fragment.mActivity.supportFragmentManager)
        }
    }

    override fun onReject() {
        val dialog =
            RejectDialog(arrayListOf(entity), RejectDoneAction(fragment))
        dialog.show(fragment.mActivity.supportFragmentManager)
    }

}
