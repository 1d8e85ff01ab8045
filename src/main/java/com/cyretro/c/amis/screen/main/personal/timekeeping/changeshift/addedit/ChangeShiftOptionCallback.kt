/*
 * Handles the three choices of the owner's option popup for the one change-shift request that the
 * fragment holds. Send asks the presenter to approve the request and then runs
 * DeleteChangeShiftAction. Delete first shows a confirmation dialog and leaves the actual deletion
 * to DeleteConfirmListener. Edit swaps the current screen for a new fragment in EDIT state.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

/**
 * ChangeShiftOptionCallback.kt - Callback gửi duyệt / xóa / sửa từ popup tùy chọn
 */
class ChangeShiftOptionCallback(
    private val fragment: AddEditChangeShiftFragment
) : OwnerLeaveApplicationOptionPopup.IOptionCallback {

    override fun onSend() {
        // A null changeShiftId is sent as 0, and the list holds only this one request.
        fragment.mPresenter.approveRequest(
            arrayListOf(fragment.changeShiftId ?: 0),
            1,
            DeleteChangeShiftAction(fragment)
        )
    }

    override fun onDelete() {
        val dialog = DialogMessage.newInstance("", fragment.getString(R.string.confirm_delete_attendance))
        dialog.setOnClickAccept(DeleteConfirmListener(fragment))
        dialog.show(fragment.fragmentManager!!)
    }

    override fun onEdit() {
        // The current fragment is popped before the edit fragment is added, so the editor replaces
        // it instead of stacking on top of it.
        fragment.navigator.popFragment()
        val isInCnB = fragment.activity is DetailCnBActivity
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditChangeShiftFragment.newInstance(
                EntityState.EDIT,
                fragment.changeShiftId,
                fragment.toMe,
                null,
                null
            ),
            false
        )
    }
}
