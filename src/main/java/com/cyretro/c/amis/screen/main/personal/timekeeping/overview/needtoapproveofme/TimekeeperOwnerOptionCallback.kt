/*
 * Handles the delete, edit and send choices from the owner option popup for one timekeeping-update
 * request and hands each of them to the fragment. Edit opens the add/update timekeeper screen in
 * edit mode with a consumer that reloads the data. Send resubmits the entity's own fields through
 * addNewUpdateTimeKeeper.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment

class TimekeeperOwnerOptionCallback(
    private val fragment: TabNeedToApproveOfMeFragment, private val entity: UpdateTimekeeper
) : OwnerLeaveApplicationOptionPopup.IOptionCallback {
    override fun onDelete() {
        // Only the ID is passed, so the fragment does the actual deletion.
        fragment.deleteUpdateTimeKeeper(entity.updateTimekeeperID)
    }

    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.flRoot, AddUpdateTimeKeeperFragment.newInstance(
                ofMe = false, state = EntityState.EDIT,
                updateTimeKeeperEntity = entity, consumer = {
                    fragment.getData()
                }
            )
        )
    }

    override fun onSend() {
        // The leading 2 and 1 are fixed arguments. The remaining arguments copy the entity's ID,
        // approver, explanation date, shift and reason unchanged.
        fragment.addNewUpdateTimeKeeper(
            2,
            1,
            entity.updateTimekeeperID,
            entity.approvalName,
            entity.approvalToID,
            entity.explanationDate,
            entity.workingShiftID,
            entity.workingShiftName,
            entity.reason
        )
    }


}
