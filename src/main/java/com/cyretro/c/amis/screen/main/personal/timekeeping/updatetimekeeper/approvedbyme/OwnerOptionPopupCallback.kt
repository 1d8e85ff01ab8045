/*
 * Implements the option popup callback with empty edit, send and delete handlers, so choosing any
 * option does nothing.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class OwnerOptionPopupCallback : OwnerLeaveApplicationOptionPopup.IOptionCallback {
    override fun onEdit() {
    }

    override fun onSend() {
    }

    override fun onDelete() {
    }
}
