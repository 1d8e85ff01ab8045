/*
 * Pairs the process overview screen's view and presenter contracts: presenter methods start the
 * requests, and the view methods receive their results (total, filters, amounts) plus a signal to
 * stop the swipe-refresh indicator.
 */
package com.cyretro.c.amis.screen.process

import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.process.ProcessAmountRes
import com.cyretro.c.amis.data.entities.process.detailprocess.MyProcessFilter

interface IOverviewProcessContact {

    interface IOverviewProcessView : IBaseView {
        /**
         * Receives only the total count of processes, which may be null.
         */
        fun getProcessSuccess(total: Int?)
        fun getMyProcessFilterSuccess(response: java.util.ArrayList<MyProcessFilter>?)
        fun hideSwipeRefreshLayout()
        fun onSuccessProcessAmount(response: ProcessAmountRes?)
    }

    interface IOverviewProcessPresenter : IBasePresenter {
        fun getAllProcess(param: BaseParams?)
        fun getMyProcessFilter(isShowLoading: Boolean)
        fun getProcessAmount(isShowLoading: Boolean)
    }
}
