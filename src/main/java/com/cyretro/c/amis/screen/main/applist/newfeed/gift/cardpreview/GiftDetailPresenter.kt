/*
 * Sends a birthday message through apiService.sendCongratulationThanks using the model's async
 * helper and reports back to the view. Every completed attempt, whether it ends in onError, onFail
 * or onSuccess, increments a shared counter and passes the new total to sendBirthdayCardSuccess,
 * so the view can count finished sends.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.cardpreview

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class GiftDetailPresenter(giftDetailView: IGiftDetail.IGiftDetailView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IGiftDetail.IGiftDetailView, BaseModel>(giftDetailView, compositeDisposable),
    IGiftDetail.IGiftDetailPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Lives as long as the presenter and is never reset here, so it totals outcomes across all
     * calls; three finished sends report 1, 2, 3.
     */
    private var count = 0
    override fun sendBirthdayCard(msg: MessageBirthDay) {
        try {
            // If model is null, no request is made and the view gets no callback.
            model?.async(
                this, apiService.sendCongratulationThanks(msg),
                object :
                    ICallbackResponse<MessageBirthDay> {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        count++
                        view?.sendBirthdayCardSuccess(count)
                    }

                    override fun onFail(error: String?) {
                        count++
                        view?.sendBirthdayCardSuccess(count)
                    }

                    override fun onSuccess(data: MessageBirthDay?) {
                        count++
                        view?.sendBirthdayCardSuccess(count)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
