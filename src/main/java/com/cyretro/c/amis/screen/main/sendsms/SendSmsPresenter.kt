/*
 * Presenter for the send-SMS screen that loads the SMS templates and a user's profile info. It
 * calls the shared API service through BaseModel.async and turns each outcome into calls on the
 * view. A template load shows the loading dialog on start and hides it on finish, fail or success.
 * A profile lookup always ends in getUserNewFeedInfoDone with a success flag.
 */
package com.cyretro.c.amis.screen.main.sendsms

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class SendSmsPresenter(
    view: ISendSmsContact.ISendSmsView,
    disposable: CompositeDisposable
) : BasePresenter<ISendSmsContact.ISendSmsView, BaseModel>(
    view,
    disposable
), ISendSmsContact.ISendSmsPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Fetches every SMS template and hands the list, which may be null, to the view.
     */
    override fun getTemplateMessage() {
        try {
            model?.async(this, apiService.getAllSmsTemplate(),
                object : ICallbackResponse<ArrayList<SmsTemplate>> {
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    // Hides the dialog here as well as in onFinish, so it is closed whether or not
                    // onFinish also runs.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFailGetTemplateMessage(error)
                    }

                    override fun onSuccess(msgTemplates: ArrayList<SmsTemplate>?) {
                        view.hideDialogLoading()
                        view.onSuccessGetTemplateMessage(msgTemplates)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Looks up profile info for userID and always answers through getUserNewFeedInfoDone.
     */
    override fun getUserNewFeedInfo(userID: String) {
        try {
            model?.async(
                this,
                apiService.getUserInfo(userID),
                object : ICallbackResponse<UserInfoNewFeed> {
                    // Runs the base error handling, then reports the same failure as onFail.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.getUserNewFeedInfoDone(false, null)
                    }

                    override fun onFail(error: String?) {
                        view.getUserNewFeedInfoDone(false, null)
                    }

                    // A null body counts as a failure, so the view gets true only together with a
                    // non-null response.
                    override fun onSuccess(response: UserInfoNewFeed?) {
                        if (response != null) {
                            view.getUserNewFeedInfoDone(true, response)
                        } else {
                            view.getUserNewFeedInfoDone(false, null)
                        }
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


}
