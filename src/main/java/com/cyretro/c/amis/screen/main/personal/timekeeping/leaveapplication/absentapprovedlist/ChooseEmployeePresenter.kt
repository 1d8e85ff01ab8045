/*
 * Loads one page of employees matching a search text for an employee-picker view.
 * getEmployeePaging builds a paging parameter with quick-search columns and sends it through the
 * timesheet Retrofit service using the model's async helper. It reports the page's data back to
 * the view. A failed request reports null through the same view method, so the view handles both
 * outcomes in one place.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.EmployeePagingParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.QuickSearch
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class ChooseEmployeePresenter(
    view: IChooseEmployeeContract.IChooseEmployeeView,
    disposable: CompositeDisposable
) : BasePresenter<IChooseEmployeeContract.IChooseEmployeeView, BaseModel>(view, disposable),
    IChooseEmployeeContract.IChooseEmployeePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * searchKey is matched against the quick-search columns below, and pageIndex is passed to the
     * request unchanged.
     */
    override fun getEmployeePaging(searchKey: String, pageIndex: Int) {
        try {
            val param = EmployeePagingParam().apply {
                quickSearch = QuickSearch().apply {
                    // When isMisa is true the search also covers OfficeEmail, giving four columns
                    // instead of three.
                    if (MISACommon.isMisa()) {
                        this.columns = arrayListOf(
                            "EmployeeName",
                            "JobPositionName",
                            "EmployeeCode",
                            "OfficeEmail"
                        )
                    } else {
                        this.columns = arrayListOf(
                            "EmployeeName",
                            "JobPositionName",
                            "EmployeeCode"
                        )
                    }
                    searchValue = searchKey
                }
                this.pageIndex = pageIndex
            }
            TimeSheetServiceRetrofit.newInstance().let {
                // The call is made through a safe call on model, so if model is null no request is
                // sent and the view is never notified.
                model?.async(this,
                    it.getEmployeeAttendancePaging(param),

                    object : ICallbackResponse<BaseListResponse<AttendanceEmployee>> {
                        override fun onSuccess(data: BaseListResponse<AttendanceEmployee>?) {
                            view.onGetEmployeeSuccess(data?.pageData)

                        }

                        override fun onFail(message: String?) {
                            // The failure message is discarded. The view gets null, the same value
                            // it receives from a success whose pageData is null.
                            view.onGetEmployeeSuccess(null)
                        }
                    }
                )
            }

        } catch (ex: Exception) {
            // An exception thrown while building or starting the request ends here, and the view
            // is not called.
            MISACommon.handleException(ex)
        }
    }
}
