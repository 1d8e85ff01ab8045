/*
 * Confirmation handler for a delete dialog: accepting asks the fragment's presenter to delete the
 * record identified by the fragment's updateTimekeeper ID.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import com.cyretro.c.amis.customview.dialogs.DialogMessage

class DeleteConfirmListener(private val fragment: AddUpdateTimeKeeperFragment) :
    DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.mPresenter.deleteUpdateTimeKeeper(updateTimeKeeperID = fragment.updateTimekeeper.updateTimekeeperID)
    }
}
