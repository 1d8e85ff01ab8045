/*
 * Builds the paged employee query for one approval step and runs it through the model's async
 * helper. Each outcome is turned into a single consumer call. The request carries the search text,
 * page index, step and employee id, while `prefix` goes to the service call as a separate
 * argument. Success hands over the response's `pageData`, and failure or an exception hands over
 * null, which the fragment treats as an empty page.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.ApprovalProcessParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.ApprovalProcessCustomParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.ApprovalProcessQuickSearch
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

class ChooseProcessApprovalPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable),
    IChooseProcessApprovalPresenter {
    override fun createModel(): BaseModel {
        return BaseModel();
    }

    override fun getEmployeePaging(
        prefix: String,
        searchKey: String,
        pageIndex: Int,
        step: Int,
        employeeId: Int,
        consumer: (ArrayList<AttendanceEmployee>?) -> Unit
    ) {
        try {

            // Nested params: the search text goes under `quickSearch`, while `step` and
            // `employeeID` go under `customParam`, next to the top-level `pageIndex`.
            val request = ApprovalProcessParam().apply {
                quickSearch = ApprovalProcessQuickSearch().apply {
                    searchValue = searchKey
                }
                this.pageIndex = pageIndex
                customParam = ApprovalProcessCustomParam().apply {
                    this.step = step
                    employeeID = employeeId;
                }
            }
            val api = TimeSheetServiceRetrofit.newInstance()
            model?.async(this, api.getProcessApprovalEmployee(request, prefix), callback = object :
                ICallbackResponse<BaseListResponse<AttendanceEmployee>> {
                override fun onSuccess(response: BaseListResponse<AttendanceEmployee>?) {
                    // A null response also yields null, so the caller sees it as no data.
                    consumer(response?.pageData);

                }

                // The error text is dropped, and the caller only learns that no list came back.
                override fun onFail(error: String?) {
                    consumer(null)

                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // Called even when building the request throws, so the fragment still hides its
            // loading state and ends the load-more lock.
            consumer(null);
        }
    }
}
