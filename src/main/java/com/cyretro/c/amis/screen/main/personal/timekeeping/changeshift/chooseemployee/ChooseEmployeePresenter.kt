/*
 * Runs a paged quick search of employees for the change-shift employee picker and returns the
 * results through a callback. getEmployeePaging fills an EmployeePagingParam with the search
 * columns, search text and page index. It then runs the TimeSheetServiceRetrofit request through
 * the model's async helper. The callback gets the page data on success, and null on failure or on
 * an exception.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.chooseemployee

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.EmployeePagingParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.QuickSearch
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class ChooseEmployeePresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IChooseEmployeePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getEmployeePaging(
        searchKey: String,
        pageIndex: Int,
        successConsumer: (listData: ArrayList<AttendanceEmployee>?) -> Unit
    ){
        try{
            val param = EmployeePagingParam()

            // When MISACommon.isMisa() is true the quick search also matches OfficeMail; otherwise
            // it matches only name, job position and code.
            if(MISACommon.isMisa()){
                param.quickSearch = QuickSearch().apply {
                    columns = arrayListOf("EmployeeName","JobPositionName","EmployeeCode","OfficeMail")
                }
            } else {
                param.quickSearch = QuickSearch().apply {
                    columns = arrayListOf("EmployeeName","JobPositionName","EmployeeCode")
                }
            }
            // Set after the branch so both QuickSearch variants get the same text; quickSearch was
            // just assigned, so this safe call always writes.
            param.quickSearch?.searchValue = searchKey
            param.pageIndex = pageIndex
            val api = TimeSheetServiceRetrofit.newInstance()

            // If model is null, no request is made and successConsumer is never called.
            this.model?.async(this, api.getEmployeeChangeShiftPaging(param), object :
                ICallbackResponse<BaseListResponse<AttendanceEmployee>> {
                override fun onSuccess(response: BaseListResponse<AttendanceEmployee>?) {
                    // pageData may itself be null, so callers get null both for an absent page and
                    // for a failed request.
                    successConsumer.invoke(response?.pageData)
                }
                override fun onFail(error: String?) {
                    successConsumer.invoke(null)
                }
            })
        }
        catch (e:java.lang.Exception){
            MISACommon.handleException(e)
            // An exception while building the request reaches the callback the same way as a
            // failed request.
            successConsumer.invoke(null)
        }
    }
}
