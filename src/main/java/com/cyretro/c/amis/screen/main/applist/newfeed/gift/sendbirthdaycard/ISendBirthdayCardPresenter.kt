package com.cyretro.c.amis.screen.main.applist.newfeed.gift.sendbirthdaycard

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate

/**
 * Results are passed back through the consumer lambdas rather than view methods. The
 * implementation calls each consumer on success and on failure alike.
 */
interface ISendBirthdayCardPresenter : IBasePresenter {
    /**
     * Description: gửi lời chúc cho danh sách user
     */
    fun sendBirthdayCard(msg: MessageBirthDay, sendCardCountConsumer: (Int) -> Unit)

    /**
     * Description: lấy danh sách sms template
     */
    fun getAllSmsTemplate(loadTemplateSuccessConsumer: (ArrayList<SmsTemplate>) -> Unit)

    /**
     * Description: lấy thông tin cơ bản của user trong bảng tin
     */
    fun getUserNewFeedInfo(userID: String, getUserNewFeedInfoDoneConsumer: (Boolean, UserInfoNewFeed?) -> Unit)

}
