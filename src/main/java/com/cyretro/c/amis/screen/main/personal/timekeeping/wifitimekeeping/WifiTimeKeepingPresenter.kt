/*
 * Sends a timekeeping-now request and drives the view's loading dialog and result callbacks.
 * timeKeepingNow picks one of two endpoints and hands the call to the model's async runner. The
 * callback shows the dialog on start and hides it on finish or failure. On success it completes
 * the dialog and notifies the view.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.wifitimekeeping

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

class WifiTimeKeepingPresenter (view: IWifiTimeKeepingContact.IWifiTimeKeepingView, disposable: CompositeDisposable
) : BasePresenter<IWifiTimeKeepingContact.IWifiTimeKeepingView, BaseModel>(view, disposable),
    IWifiTimeKeepingContact.IWifiTimeKeepingPresenter{
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The nullable param goes unchanged to whichever endpoint is chosen.
     */
    override fun timeKeepingNow(param: TimeNowParam?) {
        try {
            val service = TimeSheetServiceRetrofit.newInstance()
            // MISA accounts use the timesheet service, others the default API
            model?.async(this, if(MISACommon.isMisa()) service.timeKeepingNowMisa(param) else apiService.timeKeepingNowCustomer(param), object : ICallbackResponse<Any> {
                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    // On success the dialog is completed instead of hidden, and
                    // onSuccessTimeKeepingNow follows.
                    view.doneDialogLoading()
                    view.onSuccessTimeKeepingNow()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    // A null error only hides the dialog and shows no message.
                    if (error != null) {
                        view.showMessage(error)
                    }
                }

            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }
}
