/*
 * Turns the option picked on one late-in/early-out entry in the approver's list into an approve,
 * edit, forward or reject action. Each handler opens a dialog or screen for the captured entity.
 * It passes along a callback that, once the action completes, updates the owning
 * ToMeLateInEarlyOutFragment by removing the entry or reloading its list. Approval uses a direct
 * dialog when MISACommon.isMisa() is true, and otherwise goes through the presenter's overdue
 * check first.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.Navigator
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ApproveLateInEarlyOutDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut

/**
 * listItem may be null; forward and reject then skip adding the entity to it.
 */
class ApproveOptionCallback(private val fragment: ToMeLateInEarlyOutFragment,
                            private val entity: LateInEarlyOut,
                            private val listItem: ArrayList<LateInEarlyOut>?) : ItemOptionInListPopup.IOptionCallback  {
    override fun onApprove() {
        if (MISACommon.isMisa()) {
            val dialog = ApproveLateInEarlyOutDialog.newInstance(entity.lateInEarlyOutID.toString(),
                {
                    fragment.removeAttendance(entity)
                })
            dialog.show(fragment.mActivity.supportFragmentManager)
        } else {
            // No dialog is opened here; ShowApproveOverdueAction receives the overdue check result
            // together with this entity and fragment.
            fragment.mPresenter.checkOverDue(entity.lateInEarlyOutID.toString(), consumer =
                ShowApproveOverdueAction(
                    entity,
                    fragment
                )
            )
        }
    }

    override fun onEdit() {
        // The form opens in EDIT state in the flRoot container, and its callback reloads the
        // approved-by-me list.
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditLateInEarlyOutFragment.newInstance(
                true,
                EntityState.EDIT,
                entity
            ) {
                fragment.getListUpdateApproveByMe(false);
            }
        )
    }

    override fun onForward() {
        listItem?.add(entity)
        val employeeId: Int? = entity.employeeID
        // -99 is sent when no step is computed: always when isMisa() is true, and otherwise when
        // the entry is outside the process.
        var nextStep: Int = -99
        if (!MISACommon.isMisa()) {
            // contains compares with equals, so isProcess must be exactly Int 1, Double 1.0 or
            // Boolean true; for example, true gives calculateNextStep(entity), while 0, false or
            // null give -99.
            nextStep = if (arrayListOf(1, 1.0, true).contains(entity.isProcess))//Đang ở quy trình
                fragment.calculateNextStep(entity)
            else//Đang ngoài quy trình
                -99
        }
        val idApplication: String = entity.lateInEarlyOutID.toString()
        // On completion the parent's forwarded list is reloaded before the entry is removed here;
        // the cast throws if this fragment's parent is not a RegisterLateInEarlyOutFragment.
        val forwardAttendanceDialog = ForwardLateInEarlyOutDialog(
            employeeId,
            nextStep,
            idApplication
        ) {
            (fragment.parentFragment as RegisterLateInEarlyOutFragment).forwardApplicationFragment.getData(
                false
            )
            fragment.removeAttendance(entity)
        }

        forwardAttendanceDialog.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onReject() {
        listItem?.add(entity)
        val idApplication: String = entity.lateInEarlyOutID.toString()
        val rejectAttendanceDialog =
            RejectLateInEarlyOut(
                "" + idApplication
            ) {
                fragment.removeAttendance(entity)
                fragment.getListUpdateApproveByMe(false)
            }
        rejectAttendanceDialog.show(fragment.mActivity.supportFragmentManager)

    }

}
