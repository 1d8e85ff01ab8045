/*
 * Presenter for the gift screen that starts three requests through the model's async helper and
 * reports each outcome back to the view. Each request shows the loading dialog first and hides it
 * in its callbacks. SMS templates are filtered down to message type 1. User info is read from
 * preferences before any network call is made. A sent message ends in either sendMessageSuccess or
 * sendMessageFailed. Exceptions thrown while starting a request go to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class GiftMainPresenter(view: IGiftMainContract.IGiftMainView, compositeDisposable: CompositeDisposable) : BasePresenter<IGiftMainContract.IGiftMainView, BaseModel>(view, compositeDisposable), IGiftMainContract.IGiftMainPresenter {
    /**
     * Supplies a plain BaseModel, whose async helper runs all three requests below.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Method getAllSmsTemplate
     */
    override fun getAllSmsTemplate() {
        try {

            //Show dialog loading
            view.showDialogLoading()

            // The failure paths deliver an empty list rather than an error, so the view gets the
            // same callback for a failed request as for a server with no templates.
            model?.async(this, apiService.getAllSmsTemplate(), object : ICallbackResponse<ArrayList<SmsTemplate>> {
                override fun onError(ex: Throwable) {
                    super.onError(ex)
                    view.onLoadSmsTemplateSuccess(arrayListOf())
                }

                override fun onFail(msg: String?) {
                    view.hideDialogLoading()
                    view.onLoadSmsTemplateSuccess(arrayListOf())
                }

                override fun onSuccess(data: ArrayList<SmsTemplate>?) {
                    view.hideDialogLoading()
                    if (data == null || data.isEmpty()) {
                        view.onLoadSmsTemplateSuccess(arrayListOf())
                    } else {
                        // Example: templates with types 1, 2, null and 1 give a list holding only
                        // the two type-1 entries, in their original order.
                        var resultList: ArrayList<SmsTemplate> = arrayListOf()
                        for (item in data) {
                            // Only templates of message type 1 are used here
                            if (item.tempateMessageType != null && item.tempateMessageType == 1) {
                                resultList.add(item)
                            }
                        }
                        view.onLoadSmsTemplateSuccess(resultList)
                    }
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Method getUserNewFeedInfo
     */
    override fun getUserNewFeedInfo() {
        try {
            view.showDialogLoading()
            // A non-empty JSON string cached under USER_INFO_DETAIL is used without any network
            // call, so once the key is set every later call from here returns the cached user.
            val strCacheInfo = AppPreferences.getString("USER_INFO_DETAIL")
            if (!strCacheInfo.isNullOrEmpty()) {
                val userObject = MISACommon.convertJsonToObject(strCacheInfo, UserInfoNewFeed::class.java)
                view.getUserNewFeedSuccess(userObject)
                view.hideDialogLoading()
            } else {
                // A null userID falls back to an empty string, and the request is still sent.
                model?.async(this, apiService.getUserInfo(AppPreferences.cacheUser.userID
                        ?: ""), object : ICallbackResponse<UserInfoNewFeed> {
                    override fun onError(ex: Throwable) {
                        super.onError(ex)
                        // Clearing the key on failure sends the next call back to the network. The
                        // view gets no user callback on this path.
                        AppPreferences.setString("USER_INFO_DETAIL", null)
                        view.hideDialogLoading()
                    }

                    override fun onFail(msg: String?) {
                        AppPreferences.setString("USER_INFO_DETAIL", null)
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(data: UserInfoNewFeed?) {
                        view.hideDialogLoading()
                        if (data != null) {
                            // Successful data is stored as JSON, so the next call takes the cache
                            // branch above.
                            AppPreferences.setString("USER_INFO_DETAIL", MISACommon.convertObjectToJson(data))
                            view.getUserNewFeedSuccess(data)
                        } else {
                            AppPreferences.setString("USER_INFO_DETAIL", null)
                        }
                    }
                })
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     *   Method gửi tin nhắn
     */
    override fun sendMessage(msg: MessageBirthDay) {
        try {
            view.showDialogLoading()
            // The returned MessageBirthDay is ignored. The view only learns whether the request
            // succeeded.
            model?.async(this, apiService.sendCongratulationThanks(msg), object : ICallbackResponse<MessageBirthDay> {
                override fun onError(ex: Throwable) {
                    super.onError(ex)
                    view.sendMessageFailed()
                    view.hideDialogLoading()
                }

                override fun onFail(msg: String?) {
                    view.sendMessageFailed()
                    view.hideDialogLoading()

                }

                override fun onSuccess(data: MessageBirthDay?) {
                    view.sendMessageSuccess()
                    view.hideDialogLoading()

                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            // Hides the dialog shown above when starting the request throws, because no callback
            // will run in that case.
            view.hideDialogLoading()

        }
    }
}
