/*
 * Fetches one page of shift registrations for a year from the timesheet API through
 * BaseModel.async and passes the resulting list to the caller's callback. A null response, null
 * pageData and a failure all deliver an empty list, so the caller treats an error the same as a
 * page with no rows.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.shift.RegisterShift
import com.cyretro.c.amis.data.param.CustomParam
import com.cyretro.c.amis.data.param.GetRegisterShiftPagingParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class RegisterShiftRequestPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IRegisterShiftRequestPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getRegisterShiftPaging(
        year: Int,
        pageIndex: Int,
        consumer: (ArrayList<RegisterShift>) -> Unit
    ) {
        try {
            // A new API instance is obtained for each request.
            val api: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
            model?.async(
                this,
                api.getRegisterShiftPaging(
                    GetRegisterShiftPagingParam(
                        pageIndex = pageIndex,
                        customParam = CustomParam(year = year)
                    )
                ),
                object : ICallbackResponse<BaseListResponse<RegisterShift>> {
                    override fun onSuccess(response: BaseListResponse<RegisterShift>?) {
                        // A null response or null pageData becomes an empty list, so the consumer
                        // never receives null.
                        consumer.invoke(response?.pageData ?: arrayListOf())
                    }

                    override fun onFail(error: String?) {
                        // The error text is discarded and the consumer gets an empty list.
                        consumer.invoke(arrayListOf())
                    }

                })
        } catch (e: Exception) {
            // If building or starting the request throws, the consumer is not called, so the
            // caller gets no reply for this request.
            MISACommon.handleException(e)
        }
    }
}
