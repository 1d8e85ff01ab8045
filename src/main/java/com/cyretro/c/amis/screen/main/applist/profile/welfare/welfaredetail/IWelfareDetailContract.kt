/*
 * Pairs a view with a presenter for the welfare detail screen: the presenter takes a benefit ID or
 * a full entity, calls the server, and reports success through the view's two callbacks.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.Data
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.DetailWelfareEntity

interface IWelfareDetailContract {
    interface IWelfareDetailView: IBaseView {
        fun onSuccessDetailWelfareByID(response: Data?)
        fun onSuccessRejectAndConfirmWelfare(response: DetailWelfareEntity?)

    }

    interface IWelfareDetailPresenter :
        IBasePresenter {
        fun getDetailWelfareByID(benefitID: Int)
        /**
         * Takes the whole entity to submit rather than an ID.
         */
        fun rejectAndConfirmWelfare(response: DetailWelfareEntity?)
    }
}
