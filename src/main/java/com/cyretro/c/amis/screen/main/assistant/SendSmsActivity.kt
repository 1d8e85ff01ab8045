/*
 * Reads an employee list, SMS type, content, template and two flags from the launching intent, and
 * hosts a SendSmsFragment built from them in R.id.fragmentContent. The employee list arrives as a
 * JSON array and the template as a JSON object, both parsed with Gson. When a template is present,
 * its message replaces the content extra and the template-taking newInstance overload is used;
 * otherwise the isFromPoc overload is used. Setup failures go to MISACommon.handleException, and
 * the screen is then left without the fragment.
 */
package com.cyretro.c.amis.screen.main.assistant

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity

class SendSmsActivity : BaseActivity<BaseEmptyPresenter>() {
    override fun initView() {
        try {
            MISACommon.setStatusBarGradiant(this)
            // These defaults hold when the intent is null: an empty list, empty strings, no
            // template and both flags false.
            var listEmployee: ArrayList<EmployeeEntity> = arrayListOf()
            var smsType: String? = ""
            var smsContent: String? = ""
            var smsTemplate: SmsTemplate? = null
            var isSendMulti = false
            var isFromPoc = false
            if (intent != null) {
                val jsonEmployee: String? = intent.getStringExtra(LIST_EMPLOYEE)
                if (!MISACommon.isNullOrEmpty(jsonEmployee)) {
                    try {
                        val type = object : TypeToken<ArrayList<EmployeeEntity>>() {}.type
                        listEmployee =
                            Gson().fromJson<ArrayList<EmployeeEntity>>(jsonEmployee, type)
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }
                // Gson returns null for a missing extra, which leads to the plain-content path;
                // malformed template JSON throws to the outer catch, so no fragment is added.
                smsTemplate = Gson().fromJson<SmsTemplate>(
                    intent.getStringExtra(
                        SMS_TEMPLATE
                    ), SmsTemplate::class.java
                )
                smsType = intent.getStringExtra(SMS_TYPE)
                // A template's message takes precedence over the plain content extra
                smsContent =
                    if (smsTemplate != null) smsTemplate.tempateMessageContent
                    else intent.getStringExtra(
                        SMS_CONTENT
                    )
                isSendMulti = intent.getBooleanExtra(IS_SEND_MULTI, false)
                isFromPoc = intent.getBooleanExtra(IS_FROM_POC, false)
            }
            // isFromPoc reaches the fragment only when there is no template, because the template
            // overload does not take it.
            navigator.addFragment(
                R.id.fragmentContent,
                if (smsTemplate != null)
                    SendSmsFragment.newInstance(listEmployee, smsType, smsContent, isSendMulti, smsTemplate)
                else SendSmsFragment.newInstance(listEmployee, smsType, smsContent, isSendMulti, isFromPoc)
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        @JvmField
        val LIST_EMPLOYEE = "LIST_EMPLOYEE"
        @JvmField
        val SMS_TYPE = "SMS_TYPE"
        @JvmField
        val SMS_CONTENT = "SMS_CONTENT"
        @JvmField
        val SMS_TEMPLATE = "SMS_TEMPLATE"
        @JvmField
        val IS_SEND_MULTI = "IS_SEND_MULTI"
        @JvmField
        val IS_FROM_POC = "IS_FROM_POC"
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_new
    }

}
