/*
 * A () -> Unit callback that clears the selection and hides the bottom bar, then asks the parent
 * LeaveApplicationFragment's forward tab to reload.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment

// Clears the selection, hides the bottom bar and reloads the forwarded applications
class ClearSelectionAndRefreshForwardAction(private val fragment: ToMeAttendanceFragment) : () -> Unit {
    override fun invoke() {
        // If the parent fragment is not a LeaveApplicationFragment, the cast throws into the catch
        // below; a null forwardApplicationFragment just skips the reload without error.
        try {
            fragment.clearDataSelect()
            fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility =
                View.GONE
            // Refresh forward application list
            ((fragment.parentFragment as LeaveApplicationFragment).forwardApplicationFragment)?.getData(
                false
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
