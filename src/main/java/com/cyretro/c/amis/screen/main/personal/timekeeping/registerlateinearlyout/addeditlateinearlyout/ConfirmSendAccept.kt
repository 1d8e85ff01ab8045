package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogConfirmSaveLateInEarlyOut

/**
 * Accept handler that saves with arguments 1 and 1; the third argument, the record id, is 0.
 */
class ConfirmSendAccept(private val fragment: AddEditLateInEarlyOutFragment) :
    DialogConfirmSaveLateInEarlyOut.OnClickAccept {
    override fun onClickAccept() {
        fragment.addNewUpdateTimeKeeper(1, 1, 0)
    }
}
