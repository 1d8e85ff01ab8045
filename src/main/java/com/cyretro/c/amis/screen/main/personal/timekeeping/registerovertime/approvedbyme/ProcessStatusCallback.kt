/*
 * Receives the presenter's approver check for several entries and approves the list only when the
 * result is 5.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

internal class ProcessStatusCallback(
    private val fragment: ToMeOverTimeFragment,
    private val list: ArrayList<OverTime>
) :
    (Int?) -> Unit {
    override fun invoke(result: Int?) {
        // A null or any other value, e.g. 4, shows an info dialog with the
        // false_approve_multi_overtime_process message and approves nothing.
        if (result == null || result != 5) {
            ModernDialogInfo.newInstance(
                null,
                fragment.getString(R.string.false_approve_multi_overtime_process),
                null
            ).show(fragment.mActivity.supportFragmentManager)
        } else {
            fragment.approveApplication(list)
        }
    }
}
