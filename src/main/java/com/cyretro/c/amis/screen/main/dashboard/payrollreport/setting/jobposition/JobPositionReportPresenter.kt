/*
 * Fetches one page of job positions from the payroll API for the fragment and forwards the result
 * through the view contract. The request goes through BaseModel.async, together with this
 * presenter and a callback. Success and failure both end in getListJobPositionReportSuccess, so
 * the view handles either outcome in one place.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.setting.jobposition

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionReportObject
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionReportParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.payroll.IPayrollAPI
import com.cyretro.c.amis.services.payroll.PayRollServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class JobPositionReportPresenter(view: IJobPositionReport.IJobPositionReportView, disposable: CompositeDisposable) :
    BasePresenter<IJobPositionReport.IJobPositionReportView, BaseModel>(
        view, disposable
    ), IJobPositionReport.IJobPositionReportPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Created with the presenter and reused for every page request.
     */
    val prApiService: IPayrollAPI = PayRollServiceRetrofit.newInstance()

    override fun getListJobPositionReport(param: JobPositionReportParam) {
        try {
            // If model is null, no request is made and the view gets no callback.
            model?.async(
                this, prApiService.getListJobPositionReport(param), object :
                    ICallbackResponse<BaseListResponse<JobPositionReportObject>> {
                    override fun onSuccess(response: BaseListResponse<JobPositionReportObject>?) {
                        // pageData may be null, and the view treats null like an empty page.
                        view.getListJobPositionReportSuccess(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        // A failure is passed on as an empty list. The view takes that as the end
                        // of paging and clears the rows if it was loading page 1.
                        view.getListJobPositionReportSuccess(ArrayList())
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
