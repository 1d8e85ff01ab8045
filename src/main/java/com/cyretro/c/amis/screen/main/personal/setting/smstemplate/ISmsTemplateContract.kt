/*
 * Contract between the SMS template list screen and its presenter: the presenter's
 * getAllSmsTemplate fetches templates and passes the result, which may be null, to the view's
 * onLoadSmsTemplateSuccess.
 */
package com.cyretro.c.amis.screen.main.personal.setting.smstemplate

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate

import java.util.ArrayList

interface ISmsTemplateContract {
    interface ISmsTemplateView : IBaseView {
        fun onLoadSmsTemplateSuccess(data: ArrayList<SmsTemplate>?)
    }

    interface ISmsTemplatePresenter : IBasePresenter {
        fun getAllSmsTemplate()
    }
}
