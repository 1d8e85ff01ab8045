/*
 * Runs the employee break permission check by building the timesheet Retrofit service and passing
 * its call to the base model's async helper with a callback. The callback shows the loading dialog
 * on start and hides it on finish. A successful response is both kept in data and forwarded to the
 * view.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.more

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.EmployeeBreakPermissionEntity
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class TimekeepingMorePresenter constructor(view: ITimeKeepingMoreView, compositeDisposable: CompositeDisposable) :
    BasePresenter<ITimeKeepingMoreView, BaseModel>(view, compositeDisposable), ITimekeepingMorePresenter {

    /**
     * Holds the last successful response. It stays null until a check succeeds and is replaced by
     * each later success.
     */
    var data: EmployeeBreakPermissionEntity? = null

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun checkPermissionEmployeeBreak(configKey: String?, orgID: Int?) {
        try {
            val api = TimeSheetServiceRetrofit.newInstance()
            model?.async(this, api.checkPermissionEmployeeBreak(configKey, orgID), object : ICallbackResponse<EmployeeBreakPermissionEntity> {

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }
                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }
                override fun onSuccess(response: EmployeeBreakPermissionEntity?) {
                    data= response
                    view.onSuccessCheckPermissionEmployeeBreak(response)
                }

                override fun onFail(error: String?) {
                }

            })
        }catch(e: Exception) {
            // Exceptions thrown while building the service or starting the request go to the
            // shared handler instead of propagating.
            MISACommon.handleException(e)
        }
    }
}
