package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogConfirmSaveLateInEarlyOut

/**
 * Accept handler like ConfirmSendAccept, but the application is saved as not sent; the record id
 * is still 0.
 */
class ConfirmSaveDraftAccept(private val fragment: AddEditLateInEarlyOutFragment) :
    DialogConfirmSaveLateInEarlyOut.OnClickAccept {
    override fun onClickAccept() {
        fragment.addNewUpdateTimeKeeper(EntityState.ADD, ELeaveApplicationStatus.NOT_SEND.code, 0)
    }
}
