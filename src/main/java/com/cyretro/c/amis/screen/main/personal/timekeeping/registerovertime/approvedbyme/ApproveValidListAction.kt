/*
 * Approves the valid items from an overdue check. It round-trips ListValid through Gson into a
 * list of OverTime, then approves that list at once or first asks the presenter, via
 * ProcessStatusCallback, whether the approvers match.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.google.gson.Gson
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment

internal class ApproveValidListAction(
    private val overdueResponse: OverdueResponse,
    private val fragment: ToMeOverTimeFragment
) : () -> Unit {
    override fun invoke() {
        // ListValid is serialized and parsed back so its items become OverTime objects; if parsing
        // yields null, nothing happens.
        val list = Gson().toJson(overdueResponse.ListValid).let {
            MISACommon.convertJsonToList<OverTime>(
                it,
                OverTimeListTypeToken().type
            )
        }
        list?.apply {
            val fm = fragment.parentFragment as? RegisterOvertimeFragment
            // This is false when the parent is not a RegisterOvertimeFragment or mProcess is null;
            // the IDs are sent comma-joined, e.g. "12,15".
            if (fm?.mProcess?.isApply == true) {
                fragment.mPresenter.checkSameApprover(2,
                    map { it.overTimeID }.joinToString(","),
                    ProcessStatusCallback(fragment, this))
            } else {
                fragment.approveApplication(this)
            }
        }
    }
}
