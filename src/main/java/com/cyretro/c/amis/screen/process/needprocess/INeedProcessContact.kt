/*
 * Contract between the need-process view and its presenter. getProcess and getProcessAmount report
 * back through getProcessSuccess and onSuccessProcessAmount, and hideSwipeRefreshLayout ends a
 * refresh.
 */
package com.cyretro.c.amis.screen.process.needprocess

import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.process.ProcessAmountRes
import com.cyretro.c.amis.data.entities.process.ProcessEntity

interface INeedProcessContact {
    interface INeedProcessView : IBaseView {
        /**
         * Both the list and the total are nullable, so implementations must handle a missing
         * response.
         */
        fun getProcessSuccess(response: ArrayList<ProcessEntity>?,total: Int?)
        fun onSuccessProcessAmount(response: ProcessAmountRes?)
        fun hideSwipeRefreshLayout()
    }
    interface INeedProcessPresenter : IBasePresenter {

        fun getProcess(param: BaseParams?)
        fun getProcessAmount()
    }
}
