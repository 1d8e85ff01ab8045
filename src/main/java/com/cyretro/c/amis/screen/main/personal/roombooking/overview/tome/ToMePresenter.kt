/*
 * Presenter for the requests-to-me screen that calls the booking API through BaseModel.async and
 * turns the outcomes into plain callbacks. When loading a page, a failed request or a thrown
 * exception yields an empty list and a total of zero. Approve or reject hides the loading dialog
 * on success, failure and exception, but calls its consumer only on success.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.overview.tome

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.param.roombookingparam.GetToMeBookingParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class ToMePresenter
    (view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(
        view, compositeDisposable
    ),
    IToMePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getToMeBooking(pageIndex: Int, consumer: (ArrayList<Event>, Int) -> Unit) {
        try {
            model?.async(
                this,
                apiService.getToMeBooking(GetToMeBookingParam(pageIndex = pageIndex))
                ,
                callback = object : ICallbackResponse<BaseListResponse<Event>> {
                    override fun onFail(error: String?) {
                        consumer(arrayListOf(), 0)

                    }

                    override fun onSuccess(response: BaseListResponse<Event>?) {
                        // A missing response or missing fields fall back to an empty page and a
                        // total of 0, so the caller handles every result the same way.
                        consumer(response?.pageData ?: arrayListOf(), response?.total ?: 0)
                    }

                })
        } catch (ex: Exception) {
            consumer(arrayListOf(), 0)
            MISACommon.handleException(ex)
        }
    }
    override fun approveOrRejectEvent(list:ArrayList<Event>, consumer: () -> Unit) {
        try {
            // The list is copied into a nullable-element ArrayList to match the API parameter
            // type. The caller's own list is not what gets passed.
            model?.async(
                this,
                apiService.agreeOrRefuseBooking(
                   ArrayList<Event?>(list)
                )
                ,
                callback = object : ICallbackResponse<Any> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        consumer()
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            view.hideDialogLoading()
        }
    }

}
