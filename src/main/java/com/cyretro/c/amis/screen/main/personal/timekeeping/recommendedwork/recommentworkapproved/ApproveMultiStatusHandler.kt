/*
 * Receives the result of the presenter's approver check for a multi-select approval. A failing
 * result shows an information dialog built from a string resource. The passing result opens a
 * confirm dialog whose accept sends the update for the same list through
 * ApproveMultiAcceptListener.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class ApproveMultiStatusHandler(
    private val fragment: ToMeMissionAllowanceFragment,
    private val list: ArrayList<RecommendedWorkEntity>
) : (Int?) -> Unit {
    override fun invoke(status: Int?) {
        // Only a result of 5 lets the approval be confirmed
        if (status == null || status != 5) {
            val dialog = ModernDialogInfo.newInstance(
                null,
                fragment.getString(R.string.false_approve_multi_mission_allowance_process), null
            )
            // The failure dialog is shown through the activity's supportFragmentManager, not the
            // fragment's own manager.
            dialog.show(fragment.mActivity.supportFragmentManager)
        } else {
            val message = DialogMessage.newInstance(
                null,
                fragment.getString(R.string.confirm_approve_recommended_work), true
            )
            message.setOnClickAccept(ApproveMultiAcceptListener(fragment, list))
            // The confirm dialog uses the fragment's fragmentManager; if that is null, nothing is
            // shown and no update is sent.
            fragment.fragmentManager?.let { message.show(it) }
        }
    }
}
