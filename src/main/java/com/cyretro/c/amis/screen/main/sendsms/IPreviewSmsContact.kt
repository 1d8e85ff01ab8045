/*
 * Preview-screen contract: the view adds nothing to the base view, and the presenter sends a
 * birthday message and reports an integer through a callback.
 */
package com.cyretro.c.amis.screen.main.sendsms

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay

interface IPreviewSmsContact {
    interface IPreviewSmsView : IBaseView {

    }

    interface IPreviewSmsPresenter : IBasePresenter {
        fun sendBirthdayCard(msg: MessageBirthDay, sendCardCountConsumer: (Int) -> Unit)
    }
}
