/*
 * Turns a day, page number and organization unit into one paged request and sends it through the
 * model's async call. The results go back to the fragment's view callbacks. The day becomes a
 * 24-hour UTC window that ends at 16:59:59.999Z on that day. Each request asks for 50 items, and
 * the fragment relies on that size to decide whether to keep paging.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.employeeplanned

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.DateTimeUtil.Companion.convertDateToString
import com.cyretro.c.amis.common.DateTimeUtil.Companion.convertStringToCalendar
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.PageData
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Date

/**
 *  Cầu nối giữa model và view của tab nhân viên nghỉ kế hoạch
 */
class EmployeePlannedPresenter(
    view: IEmployeePlannedContact.IEmployeePlannedView,
    compositeDisposable: CompositeDisposable,
) : BasePresenter<IEmployeePlannedContact.IEmployeePlannedView, BaseModel>(
    view,
    compositeDisposable
),
    IEmployeePlannedContact.IEmployeePlannedPresenter {
    override fun createModel() = BaseModel()

    /**
     * Each presenter instance creates its own API client.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    override fun getEmployeeBreakTheDay(pageIndex: Int, toDate: Date, organizationUnitID: Int?) {
        try {
            val baseParamCAB = BaseParamCAB()
            val customParamCAB = CustomParamCAB()
            // This is the day of toDate as yyyy-MM-dd, held in a StringBuilder so the time suffix
            // can be appended below.
            var startDate = convertDateToString(toDate, "yyyy-MM-dd")?.let { java.lang.StringBuilder(it) }
            val calendar = convertStringToCalendar(
                convertDateToString(
                    toDate,
                    "yyyy-MM-dd"
                )
            )
            // thêm lùi về 1 ngày
            calendar?.add(Calendar.DATE, -1)
            // This is the same formatted day moved back one calendar day, so for day D it holds
            // D-1.
            var endDate = convertDateToString(
                calendar?.time,
                "yyyy-MM-dd"
            )?.let { java.lang.StringBuilder(it) }
            startDate?.append("T16:59:59.999Z")
            endDate?.append("T17:00:00.000Z")
            var startDateText = startDate.toString()
            var endDateText = endDate.toString()

            // The range is deliberately crossed: fromDate gets the earlier string,
            // D-1T17:00:00.000Z, and toDate gets the later one, DT16:59:59.999Z, which together
            // cover one 24-hour span.
            customParamCAB.fromDate = endDateText
            customParamCAB.toDate = startDateText
            customParamCAB.type = 0
            customParamCAB.organizationUnitID = organizationUnitID


            // The fragment's canLoadMore check uses this same size of 50.
            baseParamCAB.pageSize = 50
            baseParamCAB.pageIndex = pageIndex
            baseParamCAB.customParam = customParamCAB

            model?.async(
                this,
                tsApiService.getEmployeeBreakTheDay(baseParamCAB),
                object : ICallbackResponse<BaseListResponse<PageData>> {
                    // Numeric errors only hide the dialog and do not reach
                    // onFailEmployeeBreakTheDay, so the fragment's pageIndex and in-flight flag
                    // stay as they are.
                    override fun onFail(error: Int) {
                        view?.hideDialogLoading()
                    }

                    // Text errors also notify the view so it can step pageIndex back and allow
                    // another load-more.
                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                        view?.onFailEmployeeBreakTheDay()
                    }

                    override fun onSuccess(response: BaseListResponse<PageData>?) {
                        // The loading dialog shown here is hidden again in onFinish, and pageData
                        // is passed on as null when the response is null.
                        view?.showDialogLoading()
                        view?.onSuccessEmployeeBreakTheDay(response?.pageData)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
