/*
 * Handles the result of an overdue check for one overtime entry. If all are valid it opens
 * ApproveDialog for that entry with ReloadListAction, and if all are expired it shows an info
 * dialog. A null response shows an error toast instead.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ApproveDialog

internal class OverdueCheckCallback(
    private val entity: OverTime,
    private val fragment: ToMeOverTimeFragment
) :
    (OverdueResponse?) -> Unit {
    override fun invoke(response: OverdueResponse?) {
        if (response != null) {
            // ApproveDialog is shown on the activity's fragment manager, while the expired notice
            // uses the fragment's child manager.
            if (response.isAllValid == true) {
                val dialog = ApproveDialog(
                    arrayListOf(entity),
                    ReloadListAction(fragment)
                )
                dialog.show(fragment.mActivity.supportFragmentManager)

            } else if (response.isAllExpired == true) {
                val dialog =
                    ModernDialogInfo.newInstance(
                        fragment.getString(R.string.notification),
                        fragment.getString(R.string.application_approve_overdue)
                    )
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
