/*
 * Declares the view and presenter contract for thanking a gift sender. The presenter sends a
 * MessageBirthDay and reports success or failure through the view, and it looks up a sender by ID
 * for a lambda.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.detail

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay

interface IGifSendThanksContract {
    interface IGifSendThanksView: IBaseView{
        fun sendThanksSuccess()
        fun sendThanksFailed()
    }
    interface IGifSendThanksPresenter: IBasePresenter{
        fun sendThanks(msg: MessageBirthDay)
        fun getSenderInfo(senderId: String?, birthDayAndGender: (String?, Boolean) -> Unit)
    }
}
