/*
 * Declares the contract between the personal screen's view and its presenter: the presenter
 * fetches user, timesheet, app, request-count, welfare and approval data, and hands results back
 * either through the view's bind and set methods or through the callback lambdas passed into each
 * call.
 */
package com.cyretro.c.amis.screen.main.personal

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.countrequest.CountRequest
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.c.amis.data.entities.propose.amount.RequestAmountEntity
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift

interface IPersonalContract {

    interface IPersonalView : IBaseView {
        /**
         * The count is nullable with a default of 0, so callers may pass null or leave it out.
         */
        fun bindCountNeedToDo(count: Int? = 0)

        fun bindCountNeedToDoUniform(count: Int? = 0)

        fun getListAppSuccess(listAppOld: String)

        fun setUserInfo(userCode: String?, jobPositionName: String?, organizationName: String?)
    }

    interface IPersonalPresenter : IBasePresenter {
        fun getUserNewFeedInfo(userID: String)
        fun getTimeSheetConfig()
        fun getUserContactInfo()

        /**
         * isRetry is nullable and defaults to false; successConsumer takes no arguments, so it
         * only signals completion.
         */
        fun getInstallApp(isRetry: Boolean? = false, successConsumer: () -> Unit)
        fun getListApp()
        fun getCountRequest(consumer: (ArrayList<CountRequest>, Boolean) -> Unit)

        fun getAllUniformProcess()
        fun getProcessAmount(successConsumer: (RequestAmountEntity) -> Unit)
        fun getRequestAmount(successConsumer: (RequestAmountEntity) -> Unit)
        fun getListWelFare()
        fun getApprovalRequest(isTypeOfMe: Boolean, successConsumer: (OverApproval?) -> Unit)

        fun getTimeKeepingRemote(consumer: (WorkingShift?) -> Unit)

        fun checkEmployeeMisa(consumer: (Boolean?) -> Unit)
    }
}
