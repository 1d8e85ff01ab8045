/*
 * Handles the actions a user picks from the options popup for one timekeeping-update entry in the
 * list waiting for their approval. Approve, forward and reject each open a dialog keyed by the
 * entry's ID. When that dialog completes, the fragment removes the entry from its list. Edit opens
 * the edit screen and reloads the list afterwards. Forward and reject also append the entry to the
 * shared listItem list.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.Navigator
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ApproveUpdateTimeKeeperDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ForwardUpdateTimeKeeperDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.RejectUpdateTimeKeeperDialog

/**
 * Binds one entry to the fragment whose presenter, navigator and activity serve every action.
 */
class ApproveOptionCallback(
    private val fragment: ToMeUpdateTimeKeeperFragment,
    private val entity: UpdateTimekeeper,
    private val listItem: ArrayList<UpdateTimekeeper>
) :
    ItemOptionInListPopup.IOptionCallback {
    override fun onApprove() {
        // Outside the isMisa case, approval goes through the presenter's overdue check, and
        // OverdueResponseCallback receives the result. Otherwise the approve dialog opens at once.
        if (!MISACommon.isMisa()) {
            fragment.mPresenter.checkOverDue(
                entity.updateTimekeeperID.toString(),
                consumer = OverdueResponseCallback(entity, fragment)
            )
        } else {
            ApproveUpdateTimeKeeperDialog.newInstance(entity.updateTimekeeperID.toString()) {
                fragment.removeAttendance(entity)
            }.show(fragment.mActivity.supportFragmentManager)
        }
    }

    override fun onForward() {
        // The entry is appended before the dialog opens, so it is in listItem whatever the
        // dialog's outcome.
        listItem.add(entity)
        // contains compares with equals, so isProcess matches an Int 1, a Double 1.0 or true, but
        // not, for example, a Long 1L.
        ForwardUpdateTimeKeeperDialog(
            entity.employeeID,
            // -99 when no next step is calculated
            if (!MISACommon.isMisa() && arrayListOf<Any>(1, 1.0, true).contains(entity.isProcess)
                )
                fragment.calculateNextStep(entity)
            else
                -99,
            entity.updateTimekeeperID.toString()
        ) {
            // The cast throws if the parent fragment is not an UpdateTimekeeperFragment.
            fragment.removeAttendance(entity)
            (fragment.parentFragment as UpdateTimekeeperFragment).forwardApplicationFragment.getData(
                false
            )
        }.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onReject() {
        listItem.add(entity)
        RejectUpdateTimeKeeperDialog(entity.updateTimekeeperID.toString()) {
            fragment.removeAttendance(entity)
        }.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddUpdateTimeKeeperFragment.newInstance(
                true,
                EntityState.EDIT,
                entity
            ) {
                // Runs when the edit screen reports completion, refetching the approved-by-me
                // list.
                fragment.getListUpdateApproveByMe(false)
            }
        )
    }
}
