/*
 * Loads all SMS templates through the shared api service and model, showing the view's loading
 * dialog while the request runs.
 */
package com.cyretro.c.amis.screen.main.personal.setting.smstemplate

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class SmsTemplatePresenter(view: ISmsTemplateContract.ISmsTemplateView, disposable: CompositeDisposable)
    : BasePresenter<ISmsTemplateContract.ISmsTemplateView, BaseModel>(view, disposable),
    ISmsTemplateContract.ISmsTemplatePresenter {
    override fun getAllSmsTemplate() {
        try {
            view.showDialogLoading()
            // The dialog is hidden on both success and failure; a failure changes nothing else, so
            // the list keeps its previous rows.
            model?.async(this, apiService.getAllSmsTemplate(), object : ICallbackResponse<ArrayList<SmsTemplate>> {
                // Forwards the response as it is, including null, which the view treats as an
                // empty list.
                override fun onSuccess(response: ArrayList<SmsTemplate>?) {
                    view.hideDialogLoading()
                    view.onLoadSmsTemplateSuccess(response)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
