package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogConfirmSaveLateInEarlyOut

/**
 * Accept handler like ConfirmSendAccept, but the second argument is 4; the record id is still
 * 0.
 */
class ConfirmSaveDraftAccept(private val fragment: AddEditLateInEarlyOutFragment) :
    DialogConfirmSaveLateInEarlyOut.OnClickAccept {
    override fun onClickAccept() {
        fragment.addNewUpdateTimeKeeper(1, 4, 0)
    }
}
