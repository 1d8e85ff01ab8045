/*
 * Accept handler for a warning dialog that takes no action when tapped.
 */
package com.cyretro.c.amis.screen.main

import com.cyretro.c.amis.customview.dialogs.DialogWarning

class InitiativeWebVersionWarningListener : DialogWarning.OnClickAccept {
    override fun onClickAccept() {
        // Do nothing
    }
}
