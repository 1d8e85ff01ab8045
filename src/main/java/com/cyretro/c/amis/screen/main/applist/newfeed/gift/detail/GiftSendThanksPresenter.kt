/*
 * Performs the two network calls behind the thank-you screen, each through BaseModel.async:
 * loading the sender's profile and posting the thanks message. Each call shows the loading dialog
 * before the request and hides it in every callback it overrides. Sender info goes back through a
 * lambda, while the send result goes back through view methods. Requests run under the
 * CompositeDisposable passed to BasePresenter.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.detail

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class GiftSendThanksPresenter(
    view: IGifSendThanksContract.IGifSendThanksView,
    disposable: CompositeDisposable
) : BasePresenter<IGifSendThanksContract.IGifSendThanksView, BaseModel>(view, disposable),
    IGifSendThanksContract.IGifSendThanksPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * A null senderId is sent as an empty string. The lambda runs only on success; onFail just
     * hides the dialog. The flag is true when gender is 0 or genderName equals "Nam". For example,
     * gender 1 with genderName "Nam" gives true, and a null response gives a null birthday and
     * false.
     */
    override fun getSenderInfo(senderId: String?, birthDayAndGender: (String?, Boolean) -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(
                this,
                apiService.getUserInfo(senderId ?: ""),
                object : ICallbackResponse<UserInfoNewFeed> {
                    override fun onSuccess(response: UserInfoNewFeed?) {
                        view.hideDialogLoading()
                        birthDayAndGender.invoke(
                            response?.birthDay,
                            response?.gender == 0 || response?.genderName == "Nam"
                        )
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun sendThanks(msg: MessageBirthDay) {
        try {
            view.showDialogLoading()
            // Every override notifies the view first and then hides the dialog. onError runs the
            // callback's default handling via super before doing the same as onFail.
            model?.async(this, apiService.sendCongratulationThanks(msg), object : ICallbackResponse<MessageBirthDay> {
                override fun onSuccess(response: MessageBirthDay?) {
                    view.sendThanksSuccess()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.sendThanksFailed()
                    view.hideDialogLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.sendThanksFailed()
                    view.hideDialogLoading()
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            // Hides the dialog here because showDialogLoading has already run when building or
            // starting the request throws.
            view.hideDialogLoading()
        }
    }
}
