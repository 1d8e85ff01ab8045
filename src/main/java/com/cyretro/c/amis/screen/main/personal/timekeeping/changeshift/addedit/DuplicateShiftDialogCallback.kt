/*
 * Accept handler for a warning dialog; clicking accept does nothing.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.customview.dialogs.DialogWarning

class DuplicateShiftDialogCallback : DialogWarning.OnClickAccept {

    override fun onClickAccept() {

    }

}
