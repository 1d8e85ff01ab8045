/*
 * Handles the owner option popup's send, edit and delete actions for one change-shift request.
 * Send and delete go through the fragment's presenter and reload the list in their callbacks. Edit
 * opens an add/edit screen on the fragment's navigator instead.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class ChangeShiftOwnerOptionCallback constructor(
    val fragment: TabNeedToApproveOfMeFragment,
    val entity: ChangeShiftAppEmployeeModel
)
    : OwnerLeaveApplicationOptionPopup.IOptionCallback {
    override fun onSend() {
        // A null changeShiftID falls back to 0, so the presenter still receives a one-item list.
        fragment.mPresenter.approveRequestChangeShift(arrayListOf(entity.changeShiftID ?: 0), 1) {
            fragment.getData()
        }
    }

    override fun onEdit() {
        // Both callbacks given to the edit screen are empty, so nothing here reloads the list
        // after editing.
        fragment.navigator.addFragment(
            R.id.flRoot, AddEditChangeShiftFragment.newInstance(EntityState.EDIT, entity.changeShiftID, false, {

            }, {

            })
        )
    }

    override fun onDelete() {
        val dialog = DialogMessage.newInstance("", fragment.getString(R.string.confirm_delete_attendance), true)
        // Deletion runs only from this accept handler, after the user confirms the dialog.
        dialog.onClickAccept = object : DialogMessage.OnClickAccept {
            override fun onClickAccept() {
                fragment.mPresenter.deleteChangeShift(entity.changeShiftID ?: 0) {
                    fragment.getData()
                }
            }
        }
        dialog.show(fragment.fragmentManager!!)
    }

}
