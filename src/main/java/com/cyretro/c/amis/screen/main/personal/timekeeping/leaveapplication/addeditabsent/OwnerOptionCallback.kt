/*
 * Handles the owner's popup choices for a leave application. Edit reopens AddEditAbsentFragment in
 * edit state in place of the current one. Delete asks for confirmation and deletes through
 * DeleteConfirmListener, and send passes the current attendance to the presenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class OwnerOptionCallback(
    private val fragment: AddEditAbsentFragment
) : OwnerLeaveApplicationOptionPopup.IOptionCallback {
    override fun onEdit() {
        // Popping comes before adding, so the edit form replaces the current fragment in
        // R.id.flRoot.
        fragment.navigator.popFragment()
        val navigator = fragment.navigator
        val isDetail = fragment.activity is DetailCnBActivity
        navigator.addFragment(
            R.id.flRoot,
            AddEditAbsentFragment.newInstance(
                fragment.ofMe,
                EntityState.EDIT,
                fragment.mLeaveApplicationEntity,
                DeletePopupEmptyAction.INSTANCE
            ), animationType = 0
        )
    }

    /**
     * The dialog has no title, and the delete request is made only when the user accepts.
     */
    override fun onDelete() {
        val dialogMessage = DialogMessage.newInstance(
            null, fragment.getString(R.string.confirm_delete_attendance)
        )
        dialogMessage.onClickAccept = DeleteConfirmListener(fragment)
        dialogMessage.show(fragment.fragmentManager!!)
    }

    override fun onSend() {
        // mAttendance must be set here; a null value throws.
        fragment.mPresenter.sendAttendance(
            fragment.mAttendance!!
        )
    }
}
