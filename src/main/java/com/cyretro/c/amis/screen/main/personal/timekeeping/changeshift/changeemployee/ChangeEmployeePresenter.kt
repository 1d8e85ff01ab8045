/*
 * Loads one page of employees who work a given shift on a given date, for the change-shift
 * employee chooser. getEmployeePaging builds the request from the page index, the quick-search
 * text, and a custom filter holding the date and shift id. It then sends the timesheet request
 * through the base model's async helper. The consumer gets the page data on success, and null on
 * failure or when an exception is thrown while building or sending the request.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.changeemployee

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.EmployeeByShiftCustomParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.EmployeeByShiftParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.EmployeeByShiftQuickSearch
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class ChangeEmployeePresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IChooseChangeEmployeePresenter {

    /**
     * A plain BaseModel is enough here, since this presenter only needs its async helper.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getEmployeePaging(
        searchKey: String,
        pageIndex: Int,
        fromDate: String,
        workingShiftId: Int,
        successConsumer: (ArrayList<AttendanceEmployee>?) -> Unit
    ) {
        try {
            val employeeByShiftParam = EmployeeByShiftParam()
            employeeByShiftParam.pageIndex = pageIndex
            //Quick search
            val quickSearch = EmployeeByShiftQuickSearch()
            quickSearch.searchValue = searchKey
            employeeByShiftParam.quickSearch = quickSearch
            val customParam2 = EmployeeByShiftCustomParam()
            customParam2.fromDate = fromDate
            customParam2.workingShiftID = workingShiftId
            employeeByShiftParam.customParam = customParam2
            val timesheetAPI = TimeSheetServiceRetrofit.newInstance()
            // Because of the safe call, a null model means no request is sent and the consumer is
            // never called.
            model?.async(this,
                timesheetAPI.getEmployeeByShift(employeeByShiftParam),
                object : ICallbackResponse<BaseListResponse<AttendanceEmployee>> {
                    override fun onSuccess(data: BaseListResponse<AttendanceEmployee>?) {
                        // The consumer can still receive null if the response or its page data is
                        // null.
                        successConsumer(data?.pageData)
                    }

                    override fun onFail(message: String?) {
                        // The failure message is dropped, so the consumer sees only null.
                        successConsumer(null)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // The consumer is still called after an exception, so the caller always gets an answer
            // on this path.
            successConsumer(null)
        }
    }

}
