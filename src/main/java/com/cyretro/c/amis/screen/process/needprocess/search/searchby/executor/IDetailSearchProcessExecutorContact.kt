/*
 * Declares the contract between the executor search detail screen and its presenter: getDetail
 * takes query parameters, and the view receives the resulting process list and a call to stop
 * refreshing.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.searchby.executor

import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import java.util.ArrayList

class IDetailSearchProcessExecutorContact {

    interface IDetailSearchProcessExecutorView : IBaseView {
        fun getDetailSuccess(response: ArrayList<ProcessEntity>?)
        fun hideSwipeRefreshLayout()
    }

    interface IDetailSearchProcessExecutorPresenter : IBasePresenter {
        fun getDetail(param: BaseParams)
    }
}
