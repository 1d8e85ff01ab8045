/*
 * Turns each menu choice on one update-timekeeper request into a screen or dialog for that same
 * entity. Edit opens the add and edit screen and refetches the whole tab when that screen reports
 * back. Approve, reject and forward each open a dialog that receives the request's id as a string,
 * and each is handed the same removal from the tab's list as its success callback. None of the
 * four actions checks the entity before use.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ApproveUpdateTimeKeeperDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ForwardUpdateTimeKeeperDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.RejectUpdateTimeKeeperDialog

/**
 * Option callbacks for one update-timekeeper request; every action works on the entity captured
 * here.
 */
class UpdateTimeKeepUserOptionCallback constructor
    (val fragment: TabNeedToApproveOfMeFragment, val entity: UpdateTimekeeper) : ItemOptionInListPopup.IOptionCallback {
    // The edit screen opens in EDIT state with the entity itself, not just its id.
    override fun onEdit() {
        fragment.navigator.addFragment(R.id.flRoot,
            AddUpdateTimeKeeperFragment.newInstance(false, EntityState.EDIT, entity) {
                // Unlike the other actions, a finished edit refetches the whole tab.
                fragment.getData()
            })
    }

    override fun onApprove() {
        // On success the entity is only removed from the list locally, with no reload.
        ApproveUpdateTimeKeeperDialog.newInstance(entity.updateTimekeeperID.toString(), {
            fragment.removeAttendance(entity)
        }).show(fragment.mActivity.supportFragmentManager)
    }



    override fun onReject() {
        // The reject dialog gets the id as text, like the approve dialog does.
        RejectUpdateTimeKeeperDialog(entity.updateTimekeeperID.toString()){
            fragment.removeAttendance(entity)
        }.show(fragment.mActivity.supportFragmentManager)
    }



    // Forward also removes the entity locally on success, like approve and reject.
    override fun onForward() {
        // Forward also needs the request's employeeID, not only its id.
        ForwardUpdateTimeKeeperDialog(
            entity.employeeID,
            -99,
            entity.updateTimekeeperID.toString(),
            callBackSuccess = {
                fragment.removeAttendance(entity)
            }).show(fragment.mActivity.supportFragmentManager)
    }
}
