/*
 * Wraps a fragment and a fixed id list as an (Int?) -> Unit callback: status 5 approves every id
 * through the fragment, while null or any other value shows a multi-approve error dialog on the
 * activity's fragment manager.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class ApproveIdsCallback(
    private val fragment: ToMeUpdateTimeKeeperFragment,
    private val ids: List<String>,
) : (Int?) -> Unit {

    /**
     * Approves the given ids when the result code is 5, otherwise shows an error dialog.
     */
    fun onApproveIdsConfirmed(approverStatus: Int?) {
        if (approverStatus != null && approverStatus == 5) {
            fragment.approveApplication(ids)
        } else {
            val info =
                ModernDialogInfo.newInstance(
                    null,
                    fragment.getString(R.string.false_approve_multi_updatetimekeeper_process),
                    null
                )
            info.show(fragment.mActivity.supportFragmentManager)
        }
    }

    /**
     * Lets an instance be passed directly wherever an (Int?) -> Unit is expected.
     */
    override fun invoke(approverStatus: Int?) {
        onApproveIdsConfirmed(approverStatus)
    }
}
