/*
 * Sends a timekeeping save request for the detail time-attendance screen and reports the result to
 * the view. saveTimekeeping shows a loading dialog and passes the API call, with a callback, to
 * the model's async helper. Both callback branches hide the dialog before they report success or
 * failure.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.data.entities.timesheet.SaveTimeKeepingParam
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class DetailTimeAttendancePresenter(view: IDetailTimeAttendanceContact.IDetailTimeAttendanceView, disposable: CompositeDisposable) : BasePresenter<IDetailTimeAttendanceContact.IDetailTimeAttendanceView, BaseModel>(view, disposable), IDetailTimeAttendanceContact.IDetailTimeAttendancePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun saveTimekeeping(param: SaveTimeKeepingParam) {
        view.showDialogLoading()
        model?.async(this,apiService.saveTimekeeping(param),object :ICallbackResponse<Boolean>{
            override fun onFail(error: String?) {
                view.hideDialogLoading()
                view.saveTimekeepingFail(error)
            }

            // The Boolean body is never read, so any response that reaches onSuccess counts as
            // saved, including null or false.
            override fun onSuccess(response: Boolean?) {
                view.hideDialogLoading()
                view.saveTimekeepingSuccess()
            }
        })
    }

}
