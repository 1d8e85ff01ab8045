/*
 * Single-entry counterpart of ApproveMultiStatusHandler. Given the approver check's result, a
 * failing value shows an information dialog from a string resource in the activity's fragment
 * manager. The passing value opens a confirm dialog whose accept runs ApproveAcceptListener for
 * the held entity.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class ApproveStatusHandler(
    private val fragment: ToMeMissionAllowanceFragment,
    private val entity: RecommendedWorkEntity
) : (Int?) -> Unit {
    override fun invoke(status: Int?) {
        // Only a result of 5 lets the approval be confirmed
        if (status == null || status != 5) {
            val dialog = ModernDialogInfo.newInstance(
                null,
                fragment.getString(R.string.false_approve_multi_mission_allowance_process), null
            )
            dialog.show(fragment.mActivity.supportFragmentManager)
        } else {
            val message = DialogMessage.newInstance(
                null,
                fragment.getString(R.string.confirm_approve_recommended_work), true
            )
            message.setOnClickAccept(ApproveAcceptListener(fragment, entity))
            // When the fragment has no fragmentManager, the confirm dialog is silently skipped.
            fragment.fragmentManager?.let { message.show(it) }
        }
    }
}
