/*
 * Approves the ListValid entries of an OverdueResponse. Either it sends one update request at
 * once, or it first asks the presenter to check the approvers and lets ApproveMultiStatusHandler
 * decide.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import com.google.gson.Gson
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse

class BatchApproveAction(
    private val overdueResponse: OverdueResponse,
    private val fragment: ToMeMissionAllowanceFragment,
    private val entity: RecommendedWorkEntity?
) : () -> Unit {
    override fun invoke() {
        // ListValid is serialized with Gson and parsed back through the type token to get typed
        // entities; a null result skips everything.
        val list: ArrayList<RecommendedWorkEntity>? = MISACommon.convertJsonToList(
            Gson().toJson(overdueResponse.ListValid),
            RecommendedWorkListTypeToken().type
        )
        list?.let {
            // Updates directly when the helper check is true, when there is no process or it does
            // not apply, or when an entity was given. IDs are joined with ";" for the update but
            // with "," for the check, so 3 and 7 give "3;7" and "3,7".
            if (MISACommon.isMisa() || fragment.mProcess?.isApply != true || entity != null) {
                fragment.mPresenter.updateRequestMissionAllowance(
                    UpdateRequestParam(
                        it.map { item -> item.missionAllowanceID.toString() }.joinToString(";"),
                        fragment.status,
                        ""
                    )
                )
            } else {
                // Multi-select with an approval process: check the approvers first
                fragment.mPresenter.checkSameApprover(
                    2,
                    it.map { item -> item.missionAllowanceID.toString() }.joinToString(","),
                    ApproveMultiStatusHandler(fragment, it)
                )
            }
        }
    }
}
