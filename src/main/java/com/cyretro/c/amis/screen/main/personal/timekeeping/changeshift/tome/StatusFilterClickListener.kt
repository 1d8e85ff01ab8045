/*
 * Updates the fragment's status filter and status label from the picked popup item, then reloads
 * the list from the start.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.enums.EChangeShiftStatus

/** Applies the chosen status filter and reloads the list when it changed. */
class StatusFilterClickListener(private val fragment: ToMeChangeShiftFragment) :
    FilterPopupLeft.OnClickItem {
    override fun onClickItem(entity: ObjectPopup) {
        val code = entity.code
        // A null code always triggers a reload and resets the filter to WAITING_APPROVE. Picking
        // the code that is already set does nothing.
        if (code == null || fragment.status != code) {
            fragment.status = code ?: EChangeShiftStatus.WAITING_APPROVE.code
            fragment.view!!.findViewById<TextView>(R.id.tvStatus).text = entity.display
            fragment.getData(false)
        }
    }
}
