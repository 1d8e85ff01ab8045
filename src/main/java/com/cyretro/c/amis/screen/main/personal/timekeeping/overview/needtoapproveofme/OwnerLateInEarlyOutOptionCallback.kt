/*
 * Handles the send, edit and delete choices from the owner option popup for one late-in/early-out
 * record, each forwarding to the held fragment. Send and delete call the fragment's update and
 * delete methods directly, while edit opens an edit screen over the root container and reloads the
 * list through that screen's callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment

class OwnerLateInEarlyOutOptionCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: LateInEarlyOut
) : OwnerLeaveApplicationOptionPopup.IOptionCallback {

    override fun onSend() {
        fragment.addNewUpdateTimeKeeper(entity, 2, 1)
    }

    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditLateInEarlyOutFragment.newInstance(
                false, EntityState.EDIT, entity
            ) {
                // Callback handed to the edit screen; when it fires, the whole list is fetched
                // again so the edited record shows its new values.
                fragment.getData()
            }
        )
    }

    override fun onDelete() {
        fragment.deleteUpdateTimeKeeper(entity.lateInEarlyOutID)
    }
}
