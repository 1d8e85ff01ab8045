/*
 * Handles the owner's option popup: edit reopens the record in a fresh edit screen, delete asks
 * for confirmation first, and send submits the record for approval.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class OwnerOptionCallback(private val fragment: AddUpdateTimeKeeperFragment) :
    OwnerLeaveApplicationOptionPopup.IOptionCallback {
    /**
     * The current screen is popped first, so the new edit screen takes its place instead of
     * stacking on top of it.
     */
    override fun onEdit() {
        fragment.navigator.popFragment()
        val isDetailCnB = fragment.mActivity is DetailCnBActivity
        // OwnerPopupConsumer keeps a reference to the popped fragment and reads that fragment's
        // consumer only when it is invoked.
        fragment.navigator.addFragment(
            R.id.flRoot, AddUpdateTimeKeeperFragment.newInstance(
                fragment.ofMe,
                EntityState.EDIT,
                fragment.updateTimekeeper,
                null,
                OwnerPopupConsumer(fragment)
            ), false, 0
        )
    }

    /**
     * Deletion runs only if the user accepts the dialog, through DeleteConfirmListener.
     */
    override fun onDelete() {
        val dialogMessage = DialogMessage.newInstance(
            null,
            fragment.getString(R.string.confirm_delete_attendance),
            true
        )
        dialogMessage.onClickAccept = DeleteConfirmListener(fragment)
        dialogMessage.show(fragment.fragmentManager!!)
    }

    /**
     * Resubmits the existing record in EDIT state with the waiting-approve status code.
     */
    override fun onSend() {
        fragment.addEditUpdateTimekeeper(
            EntityState.EDIT,
            ELeaveApplicationStatus.WAITING_APPROVE.code,
            fragment.updateTimekeeper.updateTimekeeperID
        )
    }
}
