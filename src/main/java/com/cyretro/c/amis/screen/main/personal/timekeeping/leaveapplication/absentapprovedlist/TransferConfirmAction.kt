/*
 * A (Int?) -> Unit callback that receives a mode value and starts the fragment's transfer only for
 * 5. Any other value shows the same transfer error dialog.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

// Transfers the applications when the approver check returns 5, otherwise shows an error dialog
class TransferConfirmAction(private val fragment: ToMeAttendanceFragment) : (Int?) -> Unit {
    override fun invoke(mode: Int?) {
        // A null mode gets the same error dialog as any unmatched value, so 5 transfers while 3 or
        // null both show the dialog.
        if (mode != null) {
            when (mode) {
                5 -> {
                    fragment.transferLeaveApplication()
                }
                else -> {
                    val dialog = ModernDialogInfo.newInstance(
                        null,
                        fragment.getString(R.string.false_transfer_mutli_application_process),
                        null
                    )
                    // Dialogs go to the activity's fragment manager, not the fragment's child
                    // manager.
                    dialog.show(fragment.mActivity.supportFragmentManager)
                }
            }
        } else {
            val dialog = ModernDialogInfo.newInstance(
                null,
                fragment.getString(R.string.false_transfer_mutli_application_process),
                null
            )
            dialog.show(fragment.mActivity.supportFragmentManager)
        }
    }
}
