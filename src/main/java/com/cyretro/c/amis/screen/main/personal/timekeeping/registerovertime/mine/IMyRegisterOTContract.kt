/*
 * Defines the contract between the personal overtime list screen and its presenter. The presenter
 * loads a page of requests by year, status and approver flag, sends drafts and deletes requests by
 * id. It reports back through the view: the list with its total, send and delete success, an
 * invalid approver, a send limit, and shimmer show and hide.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.mine

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.overtime.OverTime

import java.util.ArrayList

interface IMyRegisterOTContract {
    interface IMyRegisterOTView : IBaseView {
        fun showShimmer()
        fun onGetListOverTimeSuccess(list: ArrayList<OverTime>?, total: Int)
        fun hideShimmer()
        fun onSendOvertimeSuccess()
        fun onDeleteOvertimeSuccess()
        fun onInvalidApproverRequest()
        fun onLimitSend(limit: Any?)
    }

    interface IMyRegisterOTPresenter : IBasePresenter {
        fun getOvertimeList(pageIndex: Int, year: Int, isApprover: Boolean, status: Int)
        fun sendOvertimeDraft(overtime: OverTime)
        fun deleteOvertime(id: Int)
    }
}
