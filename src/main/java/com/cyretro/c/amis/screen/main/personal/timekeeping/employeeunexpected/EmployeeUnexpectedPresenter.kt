/*
 * Builds a one-page request for entries in a window of about a day that ends on the given date,
 * and passes the result back to the view. The date is formatted as yyyy-MM-dd, and a second string
 * is made for the day before. Fixed time suffixes are appended to both strings before they go into
 * CustomParamCAB with type 1. Pages of 50 are fetched through TimeSheetServiceRetrofit and
 * delivered by BaseModel.async to callbacks that update the loading dialog and forward the page
 * data or a failure to the view.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.employeeunexpected

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.PageData
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Date

class EmployeeUnexpectedPresenter(
    view: IEmployeeUnexpectedContact.IEmployeeUnexpectedView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IEmployeeUnexpectedContact.IEmployeeUnexpectedView,
        BaseModel>(view, compositeDisposable),
    IEmployeeUnexpectedContact.IEmployeeUnexpectedPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getEmployeeUnexpectedTheDay(pageIndex:Int,toDate: Date, organizationUnitID: Int?) {
        try {
            // Formatting to yyyy-MM-dd drops the time of day, so any time on the same toDate gives
            // the same window.
            var toDateString = DateTimeUtil.convertDateToString(toDate, "yyyy-MM-dd")
                ?.let { date->
                    StringBuilder(date)
                }
            // The range starts at the previous day
            val calendar = DateTimeUtil.convertStringToCalendar(DateTimeUtil.convertDateToString(toDate, "yyyy-MM-dd"))
            calendar?.add(Calendar.DATE, -1)
            var fromDate = DateTimeUtil.convertDateToString(calendar?.time, "yyyy-MM-dd")?.let {
                StringBuilder(it)
            }
            // For toDate on day D the window runs from D-1 T17:00:00.000Z to D T16:59:59.999Z, one
            // millisecond short of 24 hours.
            toDateString?.append("T16:59:59.999Z")
            fromDate?.append("T17:00:00.000Z")

            val customParamCAB = CustomParamCAB(
                toDate = toDateString.toString(),
                fromDate = fromDate.toString(),
                type = 1,
                organizationUnitID = organizationUnitID
            )

            // pageSize 50 must match the fragment's canLoadMore test, which treats a page of
            // exactly 50 or more as a sign that further pages exist.
            val paramCAB = BaseParamCAB(
                customParam = customParamCAB,
                pageIndex = pageIndex,
                pageSize = 50
            )

            val api = TimeSheetServiceRetrofit.newInstance()
            model?.async(this, api.getEmployeeBreakTheDay(paramCAB),
                object : ICallbackResponse<BaseListResponse<PageData>> {
                    override fun onSuccess(response: BaseListResponse<PageData>?) {
                        view.showDialogLoading()
                        // pageData is null when the response is null; the view treats null the
                        // same as an empty page.
                        view.onSuccessEmployeeUnexpectedTheDay(response?.pageData)
                    }

                    override fun onFail(code: Int) {
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // The view steps its pageIndex back and re-enables scroll loading, so the
                        // same page is requested again.
                        view.onFailEmployeeUnexpectedTheDay()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
