/*
 * Decides what happens after the multi-overtime approval check returns a status: it either
 * approves the selected applications through the fragment or shows an information dialog saying
 * they cannot be approved.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

/**
 * Implementing the function type lets an instance be passed wherever an (Int?) -> Unit callback is
 * expected.
 */
class ToMeOverTimeFragmentApprovalCallback(val fragment: ToMeOverTimeFragment) : (Int?)->Unit {
    override fun invoke(status: Int?) {
        handleApprovalStatus(status)
    }

    fun handleApprovalStatus(status: Int?){
        // Status 5 means the check passed and the applications can be approved
        if (status == null || status != 5){
            var dialog = ModernDialogInfo.newInstance(null, fragment.getString(R.string.false_approve_multi_overtime_process), null)
            dialog.show(fragment.mActivity.supportFragmentManager)
        }else{
            fragment.approveApplication()
        }
    }
}
