/*
 * Presenter for the SMS preview screen that posts a birthday or thanks message through the shared
 * API service and reports back through a callback. It builds a plain BaseModel, and its async
 * helper runs the request and routes the outcome to a response listener. Any exception thrown
 * while setting up the request is passed to MISACommon.handleException instead of reaching the
 * caller.
 */
package com.cyretro.c.amis.screen.main.sendsms

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class PreviewSmsPresenter(
    view: IPreviewSmsContact.IPreviewSmsView,
    disposable: CompositeDisposable
) : BasePresenter<IPreviewSmsContact.IPreviewSmsView, BaseModel>(
    view,
    disposable
), IPreviewSmsContact.IPreviewSmsPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Calls sendCardCountConsumer with the updated counter on success, fail or error, so the
     * caller hears back whatever the outcome.
     */
    override fun sendBirthdayCard(msg: MessageBirthDay, sendCardCountConsumer: (Int) -> Unit) {
        try {
            // Each call starts its own counter at zero, and the callback that fires increments it
            // before passing it on.
            var countResponse = 0
            model?.async(
                this,
                apiService.sendCongratulationThanks(msg),
                object : ICallbackResponse<MessageBirthDay> {
                    // Runs the base error handling first, then reports the count like the other
                    // two outcomes.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        sendCardCountConsumer.invoke(++countResponse)
                    }

                    override fun onFail(error: String?) {
                        sendCardCountConsumer.invoke(++countResponse)
                    }

                    override fun onSuccess(response: MessageBirthDay?) {
                        sendCardCountConsumer.invoke(++countResponse)
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
