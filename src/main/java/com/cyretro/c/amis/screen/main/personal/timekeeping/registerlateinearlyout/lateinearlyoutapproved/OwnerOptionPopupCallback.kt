/*
 * Option-popup callback whose edit, delete and send handlers all have empty bodies, so choosing
 * any of them has no effect.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class OwnerOptionPopupCallback : OwnerLeaveApplicationOptionPopup.IOptionCallback {
    override fun onEdit() {
    }

    override fun onDelete() {
    }

    override fun onSend() {
    }

}
