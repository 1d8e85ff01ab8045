/*
 * Loads the organization list for the employee-break screen through the timesheet API and reports
 * the outcome to the view. getOrganization hands the request to the model's async helper with a
 * callback. On success the callback forwards the list and the caller's isShowDialog flag, and on a
 * string failure it forwards null. Every callback path hides the loading dialog.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.employeebreaktheday

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.OrganizationEntityV2
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class EmployeeBreakPresenter(view: IEmployeeBreakDayContact.IEmployeeBreakDayView, compositeDisposable: CompositeDisposable) : BasePresenter<IEmployeeBreakDayContact.IEmployeeBreakDayView, BaseModel>(view, compositeDisposable), IEmployeeBreakDayContact.IEmployeeBreakDayPresenter {
    /**
     * One API client is built for each presenter and reused for every getOrganization call.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * If model is null, the safe call skips the request, so no callback runs and the view receives
     * nothing.
     */
    override fun getOrganization(isShowDialog: Boolean) {
        try {
            model?.async(this, tsApiService.getOrganizationEmployeeBreak(), object : ICallbackResponse<ArrayList<OrganizationEntityV2>> {
                override fun onSuccess(response: ArrayList<OrganizationEntityV2>?) {
                    view.hideDialogLoading()
                    view.getOrganizationSuccess(response, isShowDialog)
                }

                // A numeric failure only hides the loading dialog; the view is not given any list.
                override fun onFail(error: Int) {
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.getOrganizationSuccess(null)
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }
            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
