/*
 * A () -> Unit callback that clears the fragment's selection, then hides the bottom bar.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

// Clears the current selection and hides the bottom action bar
class ClearSelectionAction(private val fragment: ToMeAttendanceFragment) : () -> Unit {
    override fun invoke() {
        try {
            fragment.clearDataSelect()
            // If the fragment has no view, view!! throws after the selection is cleared, and the
            // catch passes it to MISACommon.handleException.
            fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility =
                View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
