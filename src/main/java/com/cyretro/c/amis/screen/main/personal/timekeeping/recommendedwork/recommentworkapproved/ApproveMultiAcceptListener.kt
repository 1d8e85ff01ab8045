/*
 * On accept, sends one update request to the presenter covering every entity in the list, using
 * the fragment's current status rather than a fixed state code.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.UpdateRequestParam

class ApproveMultiAcceptListener(
    private val fragment: ToMeMissionAllowanceFragment,
    private val list: ArrayList<RecommendedWorkEntity>
) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        // IDs are joined with semicolons, so IDs 3 and 7 give "3;7"; an empty list gives an empty
        // ID string.
        fragment.mPresenter.updateRequestMissionAllowance(
            UpdateRequestParam(
                list.map { it.missionAllowanceID.toString() }.joinToString(";"),
                fragment.status,
                ""
            )
        )
    }
}
