/*
 * Declares the view/presenter pair for this overtime list. The presenter loads pages filtered by
 * year, approver flag and status. The view toggles a loading shimmer and receives each page with a
 * total count. checkOverDue and checkSameApprover return nothing and instead deliver their
 * nullable results through the lambda passed in.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse

interface IOTApprovedByMeContract {
    interface IView : IBaseView {
        fun showShimmer()

        fun hideShimmer()

        fun onGetListOverTimeSuccess(list: ArrayList<OverTime>?, total: Int)
    }

    interface IPresenter : IBasePresenter {
        fun getOvertimeList(
            pageIndex: Int,
            year: Int,
            isApprover: Boolean,
            status: Int
        )

        /**
         * The result is delivered through the consumer callback rather than returned. subSystemCode
         * defaults to "OverTime".
         */
        fun checkOverDue(listRequestId: String?, subSystemCode: String = "OverTime", consumer: (overDueResponse: OverdueResponse?) -> Unit)

        fun checkSameApprover(status: Int, listId: String, sameApprover: (res: Int?) -> Unit)

    }
}
