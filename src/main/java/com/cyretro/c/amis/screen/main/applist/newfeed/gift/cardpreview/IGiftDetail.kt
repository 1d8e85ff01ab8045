/*
 * Defines the view and presenter contract for sending a birthday message, with the view told the
 * running count of finished sends.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.cardpreview

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay

interface IGiftDetail {
    interface IGiftDetailView : IBaseView {
        fun sendBirthdayCardSuccess(count : Int)
    }

    interface IGiftDetailPresenter : IBasePresenter {
        fun sendBirthdayCard(msg: MessageBirthDay)
    }
}
