/*
 * A () -> Unit callback that clears the selection and collapses the bottom bar.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

// Clears the current selection and hides the bottom action bar
class HideBottomBarAction(private val fragment: ToMeAttendanceFragment) : () -> Unit {
    override fun invoke() {
        try {
            fragment.clearDataSelect()
            // A null view makes !! throw after the selection is cleared; the catch reports it and
            // the bar is left unchanged.
            fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility =
                View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
