/*
 * Loads four payroll dashboard reports (salary analysis, income by time, by unit and by structure)
 * and passes each result list to the view. Each method builds a request from the shared
 * prApiService and hands it to model.async with this presenter and a typed callback. On success,
 * the callback forwards the list to the view. On failure, it calls the same view method with an
 * empty list, so the error text never reaches the view. Exceptions thrown while setting up a
 * request are routed to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.AnalysisSalaryParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.BasePayrollListResponse
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.IncomeByTimeParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.IncomeByUnitParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.IncomeStructureParam
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject
import com.cyretro.c.amis.services.payroll.IPayrollAPI
import com.cyretro.c.amis.services.payroll.PayRollServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class PayRollReportPresenter(
    view: IPayRollReport.IPayRollReportView,
    disposable: CompositeDisposable
) : BasePresenter<IPayRollReport.IPayRollReportView, BaseModel>(view, disposable),
    IPayRollReport.IPayRollReportPresenter {

    /**
     * Created once when the presenter is constructed; all four report methods send their requests
     * through this one instance.
     */
    val prApiService: IPayrollAPI = PayRollServiceRetrofit.newInstance()

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAnalysisSalaryReport(param: AnalysisSalaryParam) {
        try {
            // model is nullable; when it is null, no request is sent and the view is never called
            // back.
            model?.async(
                this,
                prApiService.getAnalysisSalary(param),
                object :
                    ICallbackResponse<BasePayrollListResponse<AnalysisSalaryObject>> {
                    override fun onSuccess(response: BasePayrollListResponse<AnalysisSalaryObject>?) {
                        // The paged wrapper is unwrapped to pageData; if the response or its
                        // pageData is null, the view receives null rather than an empty list.
                        view.getAnalysisSalaryReportSuccess(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        // Reusing the success method with an empty list means the view cannot
                        // distinguish a failed request from a report with no rows; the error
                        // string is discarded.
                        view.getAnalysisSalaryReportSuccess(ArrayList())
                    }

                },
            )
        } catch (e: Exception) {
            // Only exceptions thrown while building the request or invoking async land here;
            // request failures come back through onFail instead.
            MISACommon.handleException(e)
        }
    }

    override fun getIncomeByTimeReport(param: IncomeByTimeParam) {
        try {
            model?.async(
                this,
                prApiService.getIncomeByTime(param),
                object :
                    ICallbackResponse<ArrayList<IncomeByTimeObject>> {
                    // This endpoint returns a bare list rather than a paged wrapper, so the
                    // response is forwarded as is, and a null response reaches the view as null.
                    override fun onSuccess(response: ArrayList<IncomeByTimeObject>?) {
                        view.getIncomeByTimeReportSuccess(response)
                    }

                    override fun onFail(error: String?) {
                        view.getIncomeByTimeReportSuccess(ArrayList())
                    }
                },
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getIncomeByUnitReport(param: IncomeByUnitParam) {
        try {
            model?.async(
                this,
                prApiService.getIncomeByUnit(param),
                object :
                    ICallbackResponse<BasePayrollListResponse<IncomeByUnitObject>> {
                    override fun onSuccess(response: BasePayrollListResponse<IncomeByUnitObject>?) {
                        // As with the salary report, only pageData is passed on; null is forwarded
                        // unchanged.
                        view.getIncomeByUnitReportSuccess(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        view.getIncomeByUnitReportSuccess(ArrayList())
                    }
                },
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getIncomeStructureReport(param: IncomeStructureParam) {
        try {
            model?.async(
                this,
                prApiService.getIncomeStructure(param),
                object :
                    ICallbackResponse<BasePayrollListResponse<IncomesStructureObject>> {
                    override fun onSuccess(response: BasePayrollListResponse<IncomesStructureObject>?) {
                        // Same unwrapping as the other paged reports; any paging fields besides
                        // pageData are not used here.
                        view.getIncomeStructureReportSuccess(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        view.getIncomeStructureReportSuccess(ArrayList())
                    }
                },
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
