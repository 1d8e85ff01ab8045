/*
 * Hides the keyboard, then shows an information dialog whose body is the duplicate-warning format
 * string filled with the leave application's full name.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class DuplicateWarningAction(private val fragment: AddEditAbsentFragment) : () -> Unit {
    fun showDuplicateWarning() {
        MISACommon.hideKeyBoard(fragment.requireContext())

        // No button callback is passed, so closing the dialog only dismisses it.
        ModernDialogInfo.newInstance(
            fragment.getString(R.string.notification),
            String.format(
                fragment.getString(R.string.error_warning_duplicate),
                fragment.mLeaveApplicationEntity.fullName
            )
        ).show(fragment.childFragmentManager)
    }

    override fun invoke() {
        showDuplicateWarning()
    }
}
