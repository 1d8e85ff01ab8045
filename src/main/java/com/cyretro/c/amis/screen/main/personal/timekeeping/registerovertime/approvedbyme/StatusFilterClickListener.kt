/*
 * Applies a status picked from the filter popup: it stores the code on the fragment, shows its
 * label, saves it as the default when isMisa() is true, and reloads the list.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

internal class StatusFilterClickListener(private val fragment: ToMeOverTimeFragment) : FilterPopupLeft.OnClickItem {
    override fun onClickItem(entity: ObjectPopup) {
        val oldStatus = fragment.status
        val newStatus = entity.code
        // Nothing to reload when the same status is picked again
        if (newStatus != null) {
            if (oldStatus == newStatus) return
        }
        // A null code never returns early and falls back to WAITING_APPROVE, so picking it reloads
        // even when that status is already set.
        fragment.status = entity.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
        fragment.view!!.findViewById<TextView>(R.id.tvStatus).text = entity.display
        if (MISACommon.isMisa()) {
            AppPreferences.setInt("TO_ME_OVERTIME_DEFAULT_STATUS", fragment.status)
        }
        fragment.getData(false)
    }

}
