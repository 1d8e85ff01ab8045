/*
 * Shows a list of SMS templates to pick from. A tapped template goes to the consumer callback and
 * the screen pops back, while the back icon fires callBack instead. The displayed list is shared
 * by reference with the adapter, so a reload changes it in place and then notifies the adapter.
 * Adding a template opens an editor, and the editor's success event arrives over EventBus. That
 * event makes the presenter refetch every template and hand them back through
 * onLoadSmsTemplateSuccess.
 */
package com.cyretro.c.amis.screen.main.sendsms

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.screen.main.personal.setting.smstemplate.SmsAdapter
import com.cyretro.c.amis.screen.main.personal.setting.smstemplate.addedittemplate.AddEditTemplateActivity
import com.cyretro.c.amis.screen.main.personal.setting.smstemplate.addedittemplate.AddSmsSuccessEvent

import kotlinx.android.synthetic.main.fragment_sms_template.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@SuppressLint("NonConstantResourceId")
class MessageTemplateFragment : BaseFragment<MessageTemplatePresenter>(),
    IMessageTemplateContact.ISendSmsView {
    /**
     * Backs the adapter; newInstance stores the caller's list itself, so a reload also changes the
     * caller's list.
     */
    var listSms = arrayListOf<SmsTemplate>()
    var consumer: ((SmsTemplate) -> Unit)? = null
    private var callBack: (() -> Unit)? = null
    /**
     * Read only when initRcv builds the adapter, so it must be set before initView runs.
     */
    var showTemplateTitle = true
    override fun getLayoutId(): Int {
        return R.layout.fragment_sms_template
    }

    companion object {
        fun newInstance(
            listSms: ArrayList<SmsTemplate>,
            consumer: (SmsTemplate) -> Unit,
            callBack: () -> Unit
        ): MessageTemplateFragment {
            val fragment = MessageTemplateFragment()
            fragment.listSms = listSms
            fragment.consumer = consumer
            fragment.callBack = callBack
            return fragment
        }
    }

    override fun getPresenter(): MessageTemplatePresenter {
        return MessageTemplatePresenter(this, compositeDisposable)
    }

    /**
     * Assigned in initRcv; if that fails, onLoadSmsTemplateSuccess reaches the uninitialized
     * property and its catch handles the exception.
     */
    lateinit var adapter: SmsAdapter
    private fun initRcv() {
        try {
            rcvData.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = SmsAdapter(showTemplateTitle, listSms) {
                consumer?.invoke(it)
                mActivity.onBackPressed()
            }
            rcvData.adapter = adapter
            // Swallows clicks on the root
            lnRoot.setOnClickListener {
            }
            ivBack.setOnClickListener {
                callBack?.invoke()
                mActivity.onBackPressed()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // Paired with the unregister in onDestroy; until then onEvent receives add-success
            // events.
            EventBus.getDefault().register(this)
            tvTagNameTitle.text = getString(R.string.choose_template_message)
            initRcv()
            btnAdd.setOnClickListener {
                val intent = Intent(activity, AddEditTemplateActivity::class.java)
                intent.putExtra("IS_ADD", true)
                startActivity(intent)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: AddSmsSuccessEvent) {
        mPresenter.getAllSmsTemplate()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onLoadSmsTemplateSuccess(list: ArrayList<SmsTemplate>?) {
        try {
            listSms.clear()
            // A null result empties the list rather than keeping stale templates.
            listSms.addAll(list ?: arrayListOf())
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
