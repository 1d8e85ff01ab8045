/*
 * Fetches the approval requests addressed to the current user and passes the result to a callback
 * supplied by the caller. Each call creates a fresh timesheet Retrofit service and hands the
 * request, this presenter and a response callback to the presenter's BaseModel.async. The consumer
 * gets the OverApproval on success, and null on failure or when an exception is thrown while the
 * call is being set up.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.tome

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class ToMePresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IToMePresenter {
    override fun createModel(): BaseModel = BaseModel()
    override fun getApprovalRequest(consumer: (OverApproval?) -> Unit) {
        try {
            val api = TimeSheetServiceRetrofit.newInstance()
            model?.async(this, api.getApprovalRequest(true), object :
                ICallbackResponse<OverApproval> {
                override fun onSuccess(response: OverApproval?) {
                    consumer(response)
                }

                override fun onFail(error: String?) {
                    consumer(null)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(null)
        }
    }

}
