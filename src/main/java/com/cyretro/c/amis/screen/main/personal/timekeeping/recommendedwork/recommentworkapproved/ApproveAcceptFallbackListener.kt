/*
 * Accept listener for a confirm dialog: when its accept callback fires, it asks the fragment to
 * run the approval service call with the APPROVED state code and the one held entity.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationState

class ApproveAcceptFallbackListener(
    private val fragment: ToMeMissionAllowanceFragment,
    private val entity: RecommendedWorkEntity
) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.callServiceApprove(
            ELeaveApplicationState.APPROVED.code,
            item = entity
        )
    }
}
