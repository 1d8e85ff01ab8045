/*
 * Presenter for the birthday-card screen that makes three API calls through the model's async
 * helper and hands each result to a lambda passed in by the caller. Loading templates shows a
 * loading dialog, hides it on every outcome, and passes on only the templates of message type 1.
 * Looking up a user reports true with the user only for a non-null response. Sending a card bumps
 * a shared counter on every outcome, so a caller sending to many users can tell how many requests
 * have finished. If model is null, no request is made and no lambda is called.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.sendbirthdaycard

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class SendBirthdayCardPresenter(view: IBaseView, disposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, disposable), ISendBirthdayCardPresenter {

    /**
     * Running number of sendBirthdayCard requests that have finished, whether or not they
     * succeeded. Nothing in this class resets it, so a later batch goes on counting from the
     * earlier total unless a caller sets it back.
     */
    var count = 0
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllSmsTemplate(loadTemplateSuccessConsumer: (ArrayList<SmsTemplate>) -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(
                this,
                apiService.getAllSmsTemplate(),
                object : ICallbackResponse<ArrayList<SmsTemplate>> {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.hideDialogLoading()
                        loadTemplateSuccessConsumer(arrayListOf())
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        loadTemplateSuccessConsumer(arrayListOf())
                    }

                    override fun onSuccess(response: ArrayList<SmsTemplate>?) {
                        view.hideDialogLoading()
                        // A null or empty response gives the same empty list as an error or
                        // failure, so the caller cannot tell "no templates" from a failed load.
                        if (response.isNullOrEmpty()) {
                            loadTemplateSuccessConsumer(arrayListOf())
                        } else {
                            val temp = arrayListOf<SmsTemplate>()
                            response.forEach {
                                // Only templates whose tempateMessageType equals 1 are kept, in
                                // their original order; for example, types [1, 2, 1] yield two
                                // templates.
                                if (it.tempateMessageType == 1) {
                                    temp.add(it)
                                }
                            }
                            loadTemplateSuccessConsumer(temp)
                        }

                    }
                })
        } catch (ex: Exception) {
            // If building or starting the request throws, the exception goes to the shared handler
            // and the consumer is never invoked.
            MISACommon.handleException(ex)
        }
    }

    override fun getUserNewFeedInfo(
        userID: String,
        getUserNewFeedInfoDoneConsumer: (Boolean, UserInfoNewFeed?) -> Unit
    ) {
        try {
            model?.async(
                this,
                apiService.getUserInfo(userID),
                object : ICallbackResponse<UserInfoNewFeed> {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        getUserNewFeedInfoDoneConsumer(false, null)
                    }

                    override fun onFail(error: String?) {
                        getUserNewFeedInfoDoneConsumer(false, null)
                    }

                    override fun onSuccess(response: UserInfoNewFeed?) {
                        // False is always paired with null, so the caller can rely on the flag
                        // alone before using the user.
                        if (response != null) {
                            getUserNewFeedInfoDoneConsumer(true, response)
                        } else {
                            getUserNewFeedInfoDoneConsumer(false, null)
                        }
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The consumer gets the running count of finished sends, not whether this particular send
     * succeeded.
     */
    override fun sendBirthdayCard(msg: MessageBirthDay, sendCardCountConsumer: (Int) -> Unit) {
        try {
            model?.async(
                this,
                apiService.sendCongratulationThanks(msg),
                object : ICallbackResponse<MessageBirthDay> {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Every outcome increments count before passing it on, so three sends
                        // report 1, 2 and 3 in the order they finish.
                        sendCardCountConsumer(++count)
                    }

                    override fun onFail(error: String?) {
                        sendCardCountConsumer(++count)
                    }

                    override fun onSuccess(response: MessageBirthDay?) {
                        sendCardCountConsumer(++count)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
