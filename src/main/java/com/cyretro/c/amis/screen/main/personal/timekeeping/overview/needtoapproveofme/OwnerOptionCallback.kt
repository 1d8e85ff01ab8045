/*
 * Handles the approve, edit, forward and reject choices from an item's option popup for one
 * overtime request, opening the matching dialog or edit screen for that entity. Each action hands
 * over a lambda that calls the fragment's getData, so the fragment can reload its list once that
 * dialog or screen invokes it. Dialogs are shown through the hosting activity's fragment manager.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectDialog

class OwnerOptionCallback(private val  fragment: TabNeedToApproveOfMeFragment, private val entity: OverTime) :
    ItemOptionInListPopup.IOptionCallback {
    override fun onApprove() {
        // The single entity is wrapped in a one-element list because the dialog takes a list of
        // overtime requests.
        val dialog = ApproveDialog(listOvertime = arrayListOf(entity)){
            fragment.getData()
        }
        dialog.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.flRoot, AddEditOvertime.newInstance(false, EntityState.EDIT, entity) {
                fragment.getData()
            }
        )
    }

    override fun onForward() {
        // Same pattern as the late-in/early-out forward: employeeID as creatorEmployeeId and the fixed
        // -99 for nextStep.
        val dialog = ForwardDialog(creatorEmployeeId = entity.employeeID, nextStep = -99, listOvertime =  arrayListOf(entity))  {
            fragment.getData()
        }
        dialog.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onReject() {
        // Reject also receives the entity as a one-element list.
        val dialog = RejectDialog(arrayListOf(entity)) {
            fragment.getData()
        }
        dialog.show(fragment.mActivity.supportFragmentManager)
    }


}
