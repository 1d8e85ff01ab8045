/*
 * Handles the result of an overdue check for one timekeeper entry. A non-null response with
 * isAllValid true opens the approve dialog for that entry's id, and that dialog's callback removes
 * the entry from the fragment. With isAllExpired true, an overdue notice is shown instead, and a
 * null response shows an error toast.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ApproveUpdateTimeKeeperDialog

class OverdueResponseCallback(
    private val timekeeper: UpdateTimekeeper,
    private val fragment: ToMeUpdateTimeKeeperFragment,
) : (OverdueResponse?) -> Unit {

    /**
     * Opens the approve dialog when the item is valid, warns when it is overdue,
     * and shows an error toast when no response came back.
     */
    fun onOverdueChecked(response: OverdueResponse?) {
        if (response != null) {
            // isAllValid is checked first; if both flags are false or null, nothing is shown at
            // all.
            if (response.isAllValid == true) {
                ApproveUpdateTimeKeeperDialog.newInstance(
                    timekeeper.updateTimekeeperID.toString()
                ) {
                    fragment.removeAttendance(timekeeper)
                }.show(fragment.mActivity.supportFragmentManager)
            } else if (response.isAllExpired == true) {
                val info =
                    ModernDialogInfo.newInstance(
                        fragment.getString(R.string.notification),
                        fragment.getString(R.string.application_approve_overdue)
                    )
                // Unlike the other dialogs in these callbacks, this notice uses the fragment's
                // child fragment manager.
                info.show(fragment.childFragmentManager)
            }
        } else {
            MISACommon.showToastError(
                fragment.requireContext(),
                fragment.getString(R.string.ApplicationError)
            )
        }
    }

    override fun invoke(response: OverdueResponse?) {
        onOverdueChecked(response)
    }
}
