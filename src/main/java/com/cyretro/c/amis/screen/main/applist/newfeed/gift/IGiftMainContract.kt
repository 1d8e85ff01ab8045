/*
 * Contract that pairs the gift screen's view callbacks with the presenter requests that trigger
 * them. Template loading ends in onLoadSmsTemplateSuccess, the user lookup ends in
 * getUserNewFeedSuccess, and sending ends in one of the two send callbacks.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate

interface IGiftMainContract {
    interface IGiftMainView : IBaseView {
        /**
         * The presenter calls this with an empty list both when loading fails and when no type-1
         * templates come back.
         */
        fun onLoadSmsTemplateSuccess(list: ArrayList<SmsTemplate>?)

        fun getUserNewFeedSuccess(userInfoNewFeed: UserInfoNewFeed)

        fun sendMessageSuccess()

        fun sendMessageFailed()
    }

    interface IGiftMainPresenter : IBasePresenter {
        /**
         * Get sms template for gift
         */
        fun getAllSmsTemplate()

        /**
         * Get user news feed info
         */
        fun getUserNewFeedInfo()

        /**
         * Gửi tin nhắn
         */
        fun sendMessage(msg: MessageBirthDay)

    }
}
