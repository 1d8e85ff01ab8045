/*
 * Turns the status code from a multi-approve check into either the approve dialog for the whole
 * selected list or an info dialog with the reason.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

/**
 * Acts on the multi-approve check: status 5 opens the approve dialog,
 * anything else shows an info dialog.
 */
class MultiApproveStatusCallback(
    private val list: ArrayList<ChangeShiftAppEmployeeModel>,
    private val fragment: ToMeChangeShiftFragment,
) : (Int?) -> Unit {

    override fun invoke(status: Int?) {
        // Only status 5 opens the dialog. Null, or any other value such as 3, falls through to the
        // info message.
        if (status != null && status == 5) {
            ApproveDialog(list, ReloadAfterMultiApproveAction(fragment)).show(fragment.mActivity.supportFragmentManager)
        } else {
            ModernDialogInfo.newInstance(
                null, fragment.getString(R.string.false_approve_multi_changeshift_process), null)
                .show(fragment.mActivity.supportFragmentManager)
        }
    }
}
