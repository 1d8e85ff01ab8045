/*
 * Defines the contract between the view and presenter for adding or editing an SMS template. The
 * presenter saves or deletes templates, and the view receives the saved template and the list of
 * SMS types.
 */
package com.cyretro.c.amis.screen.main.personal.setting.smstemplate.addedittemplate

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.data.entities.smstemplate.SmsType

interface IAddEditTemplateContract {
    interface IAddEditTemplateView : IBaseView {
        fun onAddSmsSuccess(smsTemplate: SmsTemplate)
        fun onGetSmsTypeSuccess(list: List<SmsType>)
    }

    interface IAddEditTemplatePresenter : IBasePresenter {
        fun callServiceInsertUpdateTemplate(smsTemplate: SmsTemplate)
        fun deleteSmsTemplate(messageId: Int)

    }
}
