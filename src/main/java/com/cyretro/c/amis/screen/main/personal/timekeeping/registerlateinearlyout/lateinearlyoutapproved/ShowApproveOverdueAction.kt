/*
 * Handles the overdue-check response for one late-in/early-out item. A null response shows an
 * error toast. If every entry is valid, the approval dialog opens for that item's id, and its
 * callback removes the item from the fragment. If every entry is expired, an overdue notice is
 * shown instead.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ApproveLateInEarlyOutDialog

class ShowApproveOverdueAction(
    private val lateInEarlyOut: LateInEarlyOut,
    private val fragment: ToMeLateInEarlyOutFragment

) : (OverdueResponse?) -> Unit {
    override fun invoke(response: OverdueResponse?) {
        showApproveOverdue(response)
    }

    fun showApproveOverdue(response: OverdueResponse?) {
        if (response != null) {
            // When neither flag is true, for example with a mix of valid and expired entries or
            // with null flags, no dialog or toast is shown.
            if (response.isAllValid == true) {
                val dialog =
                    ApproveLateInEarlyOutDialog.newInstance("${lateInEarlyOut.lateInEarlyOutID}") {
                        fragment.removeAttendance(lateInEarlyOut)
                    }
                dialog.show(fragment.mActivity.supportFragmentManager)
            } else if (response.isAllExpired == true) {
                val dialog = ModernDialogInfo.newInstance(
                    fragment.getString(R.string.notification),
                    fragment.getString(R.string.application_approve_overdue)
                )
                // This notice uses the fragment's child fragment manager, while the approval
                // dialog above uses the activity's manager.
                dialog.show(fragment.childFragmentManager)
            }
        } else {
            MISACommon.showToastError(
                fragment.requireContext(),
                fragment.getString(R.string.ApplicationError)
            )
        }
    }
}
