/*
 * Sends the frequency-detail request through TimeSheetServiceRetrofit, runs it with the base
 * model's async helper, and reports every outcome through the same view callback. On success it
 * passes the response's pageData, which may be null. On failure or error it passes an empty list,
 * so the fragment treats the outcome as an empty page: paging ends, and on page 1 the no-data
 * panel is shown.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.frequencydetail

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.frequencydetail.IReportFrequencyDetail.IReportFrequencyDetailPresenter
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.frequencydetail.IReportFrequencyDetail.IReportFrequencyDetailView
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

class ReportFrequencyDetailPresenter(view: IReportFrequencyDetailView, disposable: CompositeDisposable) :
    BasePresenter<IReportFrequencyDetailView, BaseModel>(view, disposable), IReportFrequencyDetailPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getEmployeesLateInEarlyOut(param: FrequencyDetailParam) {
        try {
            // A new service instance is created for every request.
            val mTimeSheetRetrofit = TimeSheetServiceRetrofit.newInstance()
            model?.async(this, mTimeSheetRetrofit.getReportFrequencyDetail(param), object : ICallbackResponse<BaseListResponse<FrequencyDetailObject>> {
                override fun onSuccess(response: BaseListResponse<FrequencyDetailObject>?) {
                    view.getEmployeesLateInEarlyOutSuccess(response?.pageData)
                }

                override fun onFail(error: String?) {
                    view.getEmployeesLateInEarlyOutSuccess(ArrayList())
                }

                override fun onError(e: Throwable) {
                    // super.onError runs first, so the interface's default error handling still
                    // happens before the view is given the empty list.
                    super.onError(e)
                    view.getEmployeesLateInEarlyOutSuccess(ArrayList())
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
