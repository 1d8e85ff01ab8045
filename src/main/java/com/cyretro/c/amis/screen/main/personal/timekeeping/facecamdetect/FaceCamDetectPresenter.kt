/*
 * Sends an immediate timekeeping request for the face-cam screen and reports progress to
 * IFaceCamDetectView. timeKeepingNow picks one of two endpoints and hands the request, with this
 * presenter, to the model's async helper. The callback drives the loading dialog: it is shown on
 * start, marked done and then followed by the success callback on success, and hidden on failure
 * along with any error text.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class FaceCamDetectPresenter(view: IFaceCamDetectView, compositeDisposable: CompositeDisposable) : BasePresenter<IFaceCamDetectView, BaseModel>(view, compositeDisposable), IFaceCamDetectPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun timeKeepingNow(param: TimeNowParam?) {
        try {
            val api = TimeSheetServiceRetrofit.newInstance()
            this.model?.async(
                this,
                if (MISACommon.isMisa()) api.timeKeepingNowMisa(param) else apiService.timeKeepingNowCustomer(param),
                object : ICallbackResponse<Any> {
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.doneDialogLoading()
                        view.onSuccessTimeKeepingNow()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // A null error hides the dialog without showing any message.
                        error?.let { view.showMessage(it) }
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
