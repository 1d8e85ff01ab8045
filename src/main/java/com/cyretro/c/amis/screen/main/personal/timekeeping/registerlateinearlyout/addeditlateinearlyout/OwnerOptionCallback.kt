/*
 * Handles the owner's popup actions on an existing record.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class OwnerOptionCallback(private val fragment: AddEditLateInEarlyOutFragment) :
    OwnerLeaveApplicationOptionPopup.IOptionCallback {
    override fun onSend() {
        // Unlike ConfirmSendAccept, which uses ADD with id 0, this re-submits the existing record
        // as an EDIT with its own id, now waiting for approval.
        fragment.addNewUpdateTimeKeeper(EntityState.EDIT, ELeaveApplicationStatus.WAITING_APPROVE.code, fragment.mLateInEarlyOut.lateInEarlyOutID)
    }

    /**
     * Pops this screen before adding the edit-mode copy, so back navigation does not return to the
     * stale detail view.
     */
    override fun onEdit() {
        fragment.navigator.popFragment()
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditLateInEarlyOutFragment.newInstance(
                fragment.ofMe,
                EntityState.EDIT,
                fragment.mLateInEarlyOut,
                consumer = {
                    fragment.consumer?.invoke()
                }
            ),
            animationType = 0
        )
    }

    /**
     * Nothing is deleted until the user accepts the confirmation dialog.
     */
    override fun onDelete() {
        val dialogMessage = DialogMessage.newInstance(
            null,
            fragment.getString(R.string.confirm_delete_attendance),
            true,
        )
        dialogMessage.onClickAccept = object : DialogMessage.OnClickAccept {
            override fun onClickAccept() {
                fragment.mPresenter.deleteLateInEarlyOut(fragment.mLateInEarlyOut.lateInEarlyOutID)
                // The consumer is called right after the delete request is issued, without waiting
                // for deleteLateInEarlyOutSuccess or deleteLateInEarlyOutFailed.
                fragment.consumer?.invoke()
            }
        }
        // Throws NullPointerException if the fragment has no fragment manager.
        dialogMessage.show(fragment.fragmentManager!!)
    }
}
