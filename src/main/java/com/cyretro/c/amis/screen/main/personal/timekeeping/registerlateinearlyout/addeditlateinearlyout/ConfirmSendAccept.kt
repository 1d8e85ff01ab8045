package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogConfirmSaveLateInEarlyOut

/**
 * Accept handler that sends a new application, waiting for approval; the record id is 0.
 */
class ConfirmSendAccept(private val fragment: AddEditLateInEarlyOutFragment) :
    DialogConfirmSaveLateInEarlyOut.OnClickAccept {
    override fun onClickAccept() {
        fragment.addNewUpdateTimeKeeper(EntityState.ADD, ELeaveApplicationStatus.WAITING_APPROVE.code, 0)
    }
}
