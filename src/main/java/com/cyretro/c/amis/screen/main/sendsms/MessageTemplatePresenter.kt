/*
 * Fetches every SMS template through the model and hands the list to the view, with a loading
 * dialog shown while the request runs.
 */
package com.cyretro.c.amis.screen.main.sendsms

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class MessageTemplatePresenter(
    view: IMessageTemplateContact.ISendSmsView,
    disposable: CompositeDisposable
) : BasePresenter<IMessageTemplateContact.ISendSmsView, BaseModel>(view, disposable),
    IMessageTemplateContact.ISendSmsPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllSmsTemplate() {
        try {
            view.showDialogLoading()
            model?.async(this, apiService.getAllSmsTemplate(), object : ICallbackResponse<ArrayList<SmsTemplate>> {
                override fun onSuccess(response:  ArrayList<SmsTemplate>?) {
                    // The dialog is hidden in both callbacks before the result is passed on.
                    view.hideDialogLoading()
                    view.onLoadSmsTemplateSuccess(response)
                }

                override fun onFail(error: String?) {
                    // Failure leaves the view's current list untouched and shows no error message.
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            // Exceptions thrown while starting the request are handled here and do not reach
            // onFail.
            MISACommon.handleException(e)
        }
    }
}
