/*
 * Receives an approver status for a multi-selection of late-in/early-out ids and either shows an
 * error dialog or opens the approval dialog. The approval dialog's callback tells the fragment to
 * leave selection mode, reload the approve-by-me list and hide the bottom bar.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ApproveLateInEarlyOutDialog

class ApproveConfirmAction(
    private val ids: List<String>,
    private val fragment: ToMeLateInEarlyOutFragment
) : (Int?) -> Unit {
    override fun invoke(approverStatus: Int?) {
        approveConfirm(approverStatus)
    }

    fun approveConfirm(approverStatus: Int?) {
        // Null or any status other than 5 stops here with the error message, and the approval
        // dialog is never opened.
        if (approverStatus != 5) {
            val dialog = ModernDialogInfo.newInstance(
                null,
                fragment.getString(R.string.false_approve_multi_lateinearlyout_process), null
            )
            dialog.show(fragment.mActivity.supportFragmentManager)
        } else {
            // The ids are joined with semicolons, so ["a", "b"] becomes "a;b".
            val tmpIds = ids.joinToString(";")
            val dialog =
                ApproveLateInEarlyOutDialog.newInstance(tmpIds) {
                    fragment.mConsumer?.invoke()
                    fragment.isSelectApproval(false)
                    fragment.getListUpdateApproveByMe(false)
                    fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility =
                        View.GONE
                }
            dialog.show(fragment.mActivity.supportFragmentManager)
        }
    }
}
