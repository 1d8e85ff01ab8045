/*
 * Loads the data for a timesheet report dashboard and hands it to a view. Each public method
 * builds one request through the timesheet service, runs it via the model's async helper with this
 * presenter, and forwards the result to the matching view callback. The only shared state is the
 * service created at construction and the model from createModel. When onFail fires, the view
 * still gets its success callback, with an empty list. Exceptions thrown while building or
 * starting a request go to the common exception handler.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.LateInEarlyOutByDepartmentObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportDayOffParam
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutByDepartmentParam
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class TimeSheetReportPresenter(
    view: ITimeSheetReport.ITimeSheetReportView,
    disposable: CompositeDisposable
) : BasePresenter<ITimeSheetReport.ITimeSheetReportView, BaseModel>(view, disposable),
    ITimeSheetReport.ITimeSheetReportPresenter {

    /**
     * Supplies a plain BaseModel. Every request reads model with a safe call, so if model is null,
     * no request is sent and the view gets no callback.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    var tsApiService: ITimesheetAPI
    /**
     * Runs once at construction, so every request from this presenter shares the single service
     * returned by newInstance().
     */
    init {
        this.tsApiService = TimeSheetServiceRetrofit.newInstance()
    }

    /**
     * Function get all attendance type
     */
    override fun getAllAttendance() {
        try {
            val customParam = AttendanceTypeParam()
            // The parameter keeps its defaults unless the common check returns false; only then is
            // the fixed custom filter attached to the request.
            if (!MISACommon.isMisa()) {
                // Default logic non-MISA
                customParam.customFilter = "W1snSXNBY3RpdmUnLCAnPScsICdUcnVlJyBdXQ=="
            }
            // The service call is built here, before async runs, so an exception while building it
            // is caught below rather than reported through the callback.
            model?.async(this, tsApiService.getAttendanceType(customParam), object : ICallbackResponse<BaseListResponse<AttendanceType>> {
                override fun onFail(error: String?) {
                    // A failed lookup still goes through the success callback, with an empty list.
                    // This callback does not override onError, so errors follow the interface's
                    // default handling.
                    view.getAllAttendanceSuccess(arrayListOf())
                }

                override fun onSuccess(response: BaseListResponse<AttendanceType>?) {
                    // If the response is null, pageData is null too, and the view receives that
                    // null as is.
                    view.getAllAttendanceSuccess(response?.pageData)
                }
            })
        } catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Function get report day off
     */
    override fun getReportDayOff(param: ReportDayOffParam) {
        try {
            model?.async(this, tsApiService.getReportDayOff(param), object : ICallbackResponse<BaseListResponse<ReportDayOffObject>> {
                override fun onError(e: Throwable) {
                    // super.onError runs first so the interface's default error handling still
                    // happens; only then does the view get an empty list.
                    super.onError(e)
                    view.getReportDayOffSuccess(arrayListOf())
                }

                override fun onFail(error: String?) {
                    view.getReportDayOffSuccess(arrayListOf())
                }

                override fun onSuccess(response: BaseListResponse<ReportDayOffObject>?) {
                    view.getReportDayOffSuccess(response?.pageData)
                }
            })
        } catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Function get report frequency
     */
    override fun getReportFrequency(param: ReportLateInEarlyOutParam) {
        try {
            // This endpoint returns a bare ArrayList rather than a paged wrapper, so onSuccess
            // passes the response straight to the view without reading pageData.
            model?.async(this, tsApiService.getReportFrequency(param), object : ICallbackResponse<ArrayList<ReportFrequencyObject>> {
                override fun onFail(error: String?) {
                    view.getReportFrequencySuccess(arrayListOf())
                }

                override fun onSuccess(response: ArrayList<ReportFrequencyObject>?) {
                    view.getReportFrequencySuccess(response)
                }
            })
        } catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Function get report late in early out
     */
    override fun getReportLateInEarlyOut(param: ReportLateInEarlyOutParam) {
        try {
            // The service method name is used as spelled. The result is unwrapped from pageData,
            // as in the day-off report, and it shares the empty-list fallback for both onError and
            // onFail.
            model?.async(this, tsApiService.getReportLateInEarlyOUt(param), object : ICallbackResponse<BaseListResponse<ReportLateInEarlyOutObject>> {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.getReportLateInEarlyOutSuccess(arrayListOf())
                }

                override fun onFail(error: String?) {
                    view.getReportLateInEarlyOutSuccess(arrayListOf())
                }

                override fun onSuccess(response: BaseListResponse<ReportLateInEarlyOutObject>?) {
                    view.getReportLateInEarlyOutSuccess(response?.pageData)
                }
            })
        } catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Function get report late in early out by department
     */
    override fun getReportLateInEarlyOutByDepartment(param: ReportLateInEarlyOutByDepartmentParam) {
        try {
            // Like the frequency report, this response is a bare list passed on unchanged. Both
            // onError and onFail give the view an empty list.
            model?.async(this, tsApiService.getReportLateInEarlyOutByDepartment(param), object : ICallbackResponse<ArrayList<LateInEarlyOutByDepartmentObject>> {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.getReportLateInEarlyOutByDepartmentSuccess(arrayListOf())
                }

                override fun onFail(error: String?) {
                    view.getReportLateInEarlyOutByDepartmentSuccess(arrayListOf())
                }

                override fun onSuccess(response: ArrayList<LateInEarlyOutByDepartmentObject>?) {
                    view.getReportLateInEarlyOutByDepartmentSuccess(response)
                }
            })
        } catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
}
