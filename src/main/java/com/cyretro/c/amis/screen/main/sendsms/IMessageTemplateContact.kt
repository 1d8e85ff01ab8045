/*
 * Contract pairing a view that receives SMS templates with a presenter that requests them.
 */
package com.cyretro.c.amis.screen.main.sendsms

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate

interface IMessageTemplateContact {
    interface ISendSmsView : IBaseView {
        /**
         * Called with the fetched templates, which may be null.
         */
        fun onLoadSmsTemplateSuccess(list: ArrayList<SmsTemplate>?)
    }

    interface ISendSmsPresenter : IBasePresenter {
        fun getAllSmsTemplate()
    }
}
