/*
 * Handles QR timekeeping by sending the scanned QR payload to the timesheet service to get its
 * conditions, and by posting a timekeeping entry. Both calls create a fresh Retrofit service and
 * run through BaseModel.async with an ICallbackResponse. If an exception is thrown during setup,
 * it goes to MISACommon.handleException and the consumer is not invoked.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.qr

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepremote.QRConditionResponse
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class QrTimekeepingPresenter(view: IBaseView, disposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, disposable), IQrTimekeepingPresenter {
    override fun createModel(): BaseModel = BaseModel()

    /**
     *getQrCondition: lấy thông tin condition khi quét mã qr thành công
     **/
    override fun getQrCondition(text: String, consumer: (QRConditionResponse?) -> Unit) {
        try {
            val api = TimeSheetServiceRetrofit.newInstance()
            val input = JsonObject()
            // The raw scanned text is sent as the QrData field of a JSON request body.
            input.addProperty("QrData", text)
            model?.async(this, api.getQrCondition(input), object : ICallbackResponse<QRConditionResponse>{
                override fun onSuccess(data: QRConditionResponse?) {
                    consumer(data)
                }

                override fun onFail(error: String?) {
                   // A failure is reported as null, and the error text is dropped.
                   consumer(null)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     *timeKeepingNow: chấm công qr
     **/
    override fun timeKeepingNow(param: TimeNowParam?, consumer: () -> Unit) {
        try {
            val api = TimeSheetServiceRetrofit.newInstance()
            // MISACommon.isMisa() chooses which endpoint receives the same param, and the single
            // callback below handles both.
            model?.async(this,if (MISACommon.isMisa())api.timeKeepingNowMisa(param) else apiService.timeKeepingNowCustomer(param), object :
                ICallbackResponse<Any> {
                override fun onStart() {
                    super.onStart()
                    // onStart and onFinish wrap the request with the loading dialog, and the super
                    // calls keep any default behaviour from ICallbackResponse.
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }
                override fun onSuccess(data: Any?) {
                    // On success, the loading dialog is marked done before the consumer runs, and
                    // the response body is ignored.
                    view.doneDialogLoading()
                    consumer()
                }

                override fun onFail(error: String?) {
                    // On failure the consumer is not called, and the error text, if present, is
                    // shown to the user.
                    view.hideDialogLoading()
                    error?.let { view.showMessage(it) }
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
