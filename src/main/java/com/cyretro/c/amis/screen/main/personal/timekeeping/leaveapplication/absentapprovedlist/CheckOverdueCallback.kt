/*
 * Receives the overdue check result for one leave application and shows the matching UI: an
 * approve dialog when all are valid, an overdue notice when all are expired, or an error toast
 * when the response is null.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class CheckOverdueCallback(
    private val entity: LeaveApplicationEntity,
    private val fragment: ToMeAttendanceFragment
) : (OverdueResponse?) -> Unit {

    override fun invoke(response: OverdueResponse?) {
        if (response != null) {
            // Flags are compared with true, so a null flag counts as false; if neither flag is
            // true, nothing is shown.
            if (response.isAllValid == true) {
                ApproveDialog(arrayListOf(entity), RemoveAttendanceAction(fragment, entity))
                    .show(fragment.mActivity.supportFragmentManager)
            } else if (response.isAllExpired == true) {
                // Every selected application is past its approval deadline
                ModernDialogInfo.newInstance(
                    fragment.getString(R.string.notification),
                    fragment.getString(R.string.application_approve_overdue)
                ).show(fragment.childFragmentManager)
            }
        } else {
            // A null response is reported with the generic ApplicationError text.
            MISACommon.showToastError(fragment.requireContext(), fragment.getString(R.string.ApplicationError))
        }
    }

}
