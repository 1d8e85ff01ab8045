/*
 * Shows the SMS templates returned by the presenter in a vertical list. It opens
 * AddEditTemplateActivity to edit a tapped template, sent as JSON under SMS_TEMPLATE with IS_ADD
 * false, or to add one with IS_ADD true. It registers with the default EventBus in initView and
 * unregisters in onDestroy, and it reloads the list whenever an AddSmsSuccessEvent is posted.
 */
package com.cyretro.c.amis.screen.main.personal.setting.smstemplate

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.screen.main.personal.setting.smstemplate.addedittemplate.AddEditTemplateActivity
import com.cyretro.c.amis.screen.main.personal.setting.smstemplate.addedittemplate.AddSmsSuccessEvent

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SmsTemplateFragment : BaseFragment<com.cyretro.c.amis.screen.main.personal.setting.smstemplate.SmsTemplatePresenter>(), ISmsTemplateContract.ISmsTemplateView {
    /**
     * The adapter holds this same instance, so updates must change its contents rather than assign
     * a new list.
     */
    var listSms: ArrayList<SmsTemplate> = ArrayList()
    lateinit var adapter: SmsAdapter
    private fun initRcv() {
        try {
            adapter = SmsAdapter(list = listSms, consumer = {
                val intent = Intent(activity, AddEditTemplateActivity::class.java)
                intent.putExtra("SMS_TEMPLATE", Gson().toJson(it))
                intent.putExtra("IS_ADD", false)
                startActivity(intent)
            })
            requireView().findViewById<RecyclerView>(R.id.rcvData).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rcvData).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    override fun getPresenter(): com.cyretro.c.amis.screen.main.personal.setting.smstemplate.SmsTemplatePresenter {
        return SmsTemplatePresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sms_template
    }

    override fun initView(view: View) {
        try {
            EventBus.getDefault().register(this)
            // The adapter must exist before the load starts, because onLoadSmsTemplateSuccess
            // notifies it; otherwise that callback could find the lateinit unset, and the
            // exception would only be handled.
            initRcv()
            mPresenter.getAllSmsTemplate()
            requireView().findViewById<AppCompatImageView>(R.id.btnAdd).setOnClickListener {
                val intent = Intent(activity, AddEditTemplateActivity::class.java)
                intent.putExtra("IS_ADD", true)
                startActivity(intent)
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                navigator.popFragment()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Reloads the templates from the server after the editor reports a saved template, so the list
     * shows the change.
     */
    @Subscribe
    public fun onEvent(event: AddSmsSuccessEvent) {
        mPresenter.getAllSmsTemplate()
    }
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    override fun onLoadSmsTemplateSuccess(data: ArrayList<SmsTemplate>?) {
        try {
            // Replaces the contents in place; null data leaves zero rows.
            listSms.clear()
            listSms.addAll(data ?: ArrayList())
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }
}
