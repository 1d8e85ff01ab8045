/*
 * Declares the contract for a gift message's detail screen. The presenter loads a message by
 * notification ID and type, and the view receives the loaded MessageBirthDay through
 * getMsgSuccess.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.detail

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay

interface IGiftMessageDetailContract {
    interface IGiftMainView: IBaseView{
        fun getMsgSuccess(msg: MessageBirthDay)
    }
    interface IGiftMainPresenter: IBasePresenter{
        fun getDetailMessage(notifyID: String, type: Int)
    }
}
