/*
 * Defines the view–presenter pair for the welfare list: the presenter requests a page by index and
 * the view receives that page's items, which may be null.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.PageData

interface IWelfareMainContract {
    interface IWelfareMainView : IBaseView {
        fun onSuccessWelfare(response: ArrayList<PageData>?)
    }

    interface IWelfareMainPresenter : IBasePresenter {
        fun getListWelfare(pageIndex: Int)
    }
}
