/*
 * Handles the delete, edit and send choices from the owner option popup for one overtime request.
 * Delete first asks for confirmation in a message dialog and calls the presenter's deleteOvertime
 * only when the user accepts. Send goes straight to the presenter, and edit opens the overtime
 * edit screen with a callback that reloads the fragment's data.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime

class ShowOptionPopupCallback(
    private val fragment: TabNeedToApproveOfMeFragment, private val entity: OverTime
) : OwnerLeaveApplicationOptionPopup.IOptionCallback {

    override fun onDelete() {
        val dialogConfirmDelete = DialogMessage.newInstance(
            "", fragment.getString(R.string.confirm_delete_attendance), true
        )

        // The accept listener is attached before the dialog is shown, so the delete call is made
        // only when the user confirms.
        dialogConfirmDelete.onClickAccept = object : DialogMessage.OnClickAccept {
            // A null overTimeID reaches deleteOvertime as 0.
            override fun onClickAccept() {
                /**
                 * Nếu onClick = yes thì gọi api xóa entity
                 * */
                fragment.mPresenter.deleteOvertime(entity.overTimeID ?: 0)
            }
        }
        dialogConfirmDelete.show(fragment.fragmentManager!!)
    }

    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.flRoot, AddEditOvertime.newInstance(true, EntityState.EDIT, entity) {
                fragment.getData()
            }
        )
    }

    /**
     * The draft is sent with no confirmation step, unlike delete.
     */
    override fun onSend() {
        fragment.mPresenter.sendOvertimeDraft(entity)
    }
}
