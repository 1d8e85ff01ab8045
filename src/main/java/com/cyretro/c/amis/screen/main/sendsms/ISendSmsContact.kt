/*
 * Contract for a send-SMS screen: the presenter fetches message templates and a user's newsfeed
 * info, and the view receives each result.
 */
package com.cyretro.c.amis.screen.main.sendsms

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate

interface ISendSmsContact {
    interface ISendSmsView : IBaseView {
        fun onSuccessGetTemplateMessage(response: ArrayList<SmsTemplate>?)
        fun onFailGetTemplateMessage(error: String?)
        /**
         * Reports both the outcome and the data, and either may be null.
         */
        fun getUserNewFeedInfoDone(isSuccess: Boolean?, response: UserInfoNewFeed?)
    }

    interface ISendSmsPresenter : IBasePresenter {
        fun getTemplateMessage()
        fun getUserNewFeedInfo(userID: String)
    }
}
