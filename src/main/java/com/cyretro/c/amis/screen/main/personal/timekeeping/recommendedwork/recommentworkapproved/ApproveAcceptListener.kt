/*
 * Holds one entity and, on the dialog's accept callback, passes the APPROVED state code and that
 * entity to the fragment's approval service call; ApproveStatusHandler attaches it to its confirm
 * dialog.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationState

class ApproveAcceptListener(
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
