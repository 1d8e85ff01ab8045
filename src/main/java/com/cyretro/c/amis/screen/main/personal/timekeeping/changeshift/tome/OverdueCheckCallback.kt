/*
 * Acts on the overdue check made before approving one row. A null response shows an error toast,
 * an all-valid result opens the approve dialog, and an all-expired result shows a notice.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

/** Non-MISA branch of [ItemOptionHandler.onApprove]: acts on the overdue check result. */
class OverdueCheckCallback(
    private val model: ChangeShiftAppEmployeeModel?,
    private val fragment: ToMeChangeShiftFragment,
) : (OverdueResponse?) -> Unit {

    override fun invoke(overdue: OverdueResponse?) {
        when {
            // A null response is treated as a failed check and opens no dialog.
            overdue == null -> MISACommon.showToastError(
                fragment.requireContext(), fragment.getString(R.string.ApplicationError))

            // The flags are nullable, so "== true" treats null as false. This branch comes first,
            // so a response with both flags true opens the approve dialog.
            overdue.isAllValid == true -> {
                ApproveDialog(arrayListOf(model!!), ReloadAfterApproveAction(fragment))
                    .show(fragment.mActivity.supportFragmentManager)
            }

            // This notice is shown on the fragment's child fragment manager, while the approve
            // dialog uses the activity's fragment manager.
            overdue.isAllExpired == true -> {
                ModernDialogInfo.newInstance(
                    fragment.getString(R.string.notification),
                    fragment.getString(R.string.application_approve_overdue),
                ).show(fragment.childFragmentManager)
            }

            else -> { /* neither all valid nor all expired: nothing to show */
            }
        }
    }
}
