/*
 * Handles an integer status result for the fragment's selected items. Exactly 5 opens an approval
 * dialog over the selected list, which reloads data afterwards through ApprovalReloadAction. Any
 * other value shows an info dialog with a fixed message.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class ApprovalStatusCallback(
    private val fragment: ToMeChangeShiftFragment
) : Function1<Int?, Unit> {

    override fun invoke(
        integer: Int?
    ) {
        // A null status also falls to the else branch, since null never equals 5.
        if (integer == 5) {
            ApproveDialog(
                fragment.getSelectedList(),
                ApprovalReloadAction(fragment)
            ).show(fragment.mActivity.supportFragmentManager)
        } else {
            // Title and third argument are null, so only the message text is set.
            ModernDialogInfo.newInstance(
                null,
                fragment.getString(R.string.false_approve_multi_changeshift_process),
                null
            ).show(fragment.mActivity.supportFragmentManager)
        }
    }

}
