/*
 * Handles the approve, edit, forward and reject choices from an item's option popup for one
 * late-in/early-out request. The dialogs identify the request by its lateInEarlyOutID converted to
 * a string, not by the entity itself. Only edit receives the whole entity. Each action passes a
 * lambda that calls the fragment's getData, so the list can be reloaded, and dialogs are shown
 * through the hosting activity's fragment manager.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ApproveLateInEarlyOutDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut

class UserApproveOptionCallback(
    private val  fragment: TabNeedToApproveOfMeFragment, private val entity: LateInEarlyOut
) :
    ItemOptionInListPopup.IOptionCallback {
    override fun onApprove() {
        // Approve gets the request only as its ID string, built through newInstance rather than a
        // constructor.
        val dialog = ApproveLateInEarlyOutDialog.newInstance(entity.lateInEarlyOutID.toString()) {
            fragment.getData()
        }
        dialog.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onEdit() {
        // Here ofMe is true, while the timekeeper edit action passes ofMe = false.
        fragment.navigator.addFragment(
            R.id.flRoot, AddEditLateInEarlyOutFragment.newInstance(
                ofMe = true, state = EntityState.EDIT,
                lateInEarlyOut = entity, consumer = {
                    fragment.getData()
                }
            )
        )
    }

    override fun onForward() {
        // The request's employeeID is passed as creatorEmployeeId. nextStep gets the fixed value
        // -99, and the request's own ID is the only ID in listId.
        val dialog = ForwardLateInEarlyOutDialog(creatorEmployeeId = entity.employeeID, nextStep = -99,
            listId = entity.lateInEarlyOutID.toString()) {
            fragment.getData()
        }
        dialog.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onReject() {
        // Reject, like approve, receives the ID string and not the entity.
        val dialog = RejectLateInEarlyOut(entity.lateInEarlyOutID.toString()) {
            fragment.getData()
        }
        dialog.show(fragment.mActivity.supportFragmentManager)
    }


}
