/*
 * Lists the SMS templates returned by the service and hands the tapped one back to the caller.
 * initView starts the request. Both the success and failure callbacks set listTemplate, to an
 * empty list on failure or on a null response, and then build the adapter and RecyclerView through
 * initData. Tapping a template calls ChooseTemplateListener and pops this fragment, and the back
 * icon also pops it. newInstance stores its values as plain fields and leaves the arguments Bundle
 * empty.
 */
package com.cyretro.c.amis.screen.main.assistant

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.chat.common.MISACommon
import com.cyretro.c.amis.services.ServiceRetrofit
import kotlinx.android.synthetic.main.fragment_choose_sms_template.view.*

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

/**Màn hình sử dụng lại mẫu tin nhắn*/
class ChooseSmsTemplateFragment : BaseFragment<BaseEmptyPresenter>() {
    /**
     * The presenter shares this fragment's compositeDisposable.
     */
    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    /**
     * This is null until the service answers. After either callback it is non-null, possibly
     * empty.
     */
    private var listTemplate: ArrayList<SmsTemplate>? = null
    private var mListener: ChooseTemplateListener? = null
    private var smsType: String? = null
    private var adapter: SmsTemplateAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_sms_template
    }

    companion object {
        fun newInstance(
            smsType: String?,
            listener: ChooseTemplateListener?
        ): ChooseSmsTemplateFragment {
            val customerTypeDialogFragment = ChooseSmsTemplateFragment()
            val bundle = Bundle()
            customerTypeDialogFragment.arguments = bundle
            customerTypeDialogFragment.smsType = smsType
            customerTypeDialogFragment.mListener = listener
            return customerTypeDialogFragment
        }
    }

    /**
     * Load Data
     * */
    private fun getAllTemplate() {
        try {
            // The request is registered on compositeDisposable. A failure does not show an error;
            // it produces an empty list through the same path as a success.
            BaseModel().async(
                compositeDisposable,
                ServiceRetrofit.newInstance().getAllSmsTemplate(),
                object : ICallbackResponse<ArrayList<SmsTemplate>> {
                    override fun onSuccess(response: ArrayList<SmsTemplate>?) {
                        listTemplate = response ?: ArrayList()
                        successCallService()
                    }

                    // The error text is dropped, and the screen shows an empty list.
                    override fun onFail(error: String?) {
                        listTemplate = ArrayList()
                        successCallService()
                    }
                })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Success Call Service
     * */
    private fun successCallService() {
        // initData calls requireView, which throws when the fragment has no view. The catch sends
        // that exception, like any other, to handleException.
        try {
            initData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Init Data
     * */
    private fun initData() {
        requireView().rvTemplate.visibility = View.VISIBLE
        // Without a listener, tapping a template does nothing and the screen stays open. With one,
        // the template is reported before the fragment is popped.
        adapter = SmsTemplateAdapter(activity) {
            if (mListener != null) {
                mListener?.onChooseTemplate(it)
                navigator.popFragment()
            }
        }
        adapter?.setData(listTemplate)
        val layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.VERTICAL,
            false
        )
        // Setting itemAnimator to null turns off the RecyclerView item animations.
        requireView().rvTemplate.itemAnimator = null
        requireView().rvTemplate.layoutManager = layoutManager
        requireView().rvTemplate.adapter = adapter

    }

    /**
     * Init View
     * */
    override fun initView(view: View) {
        // The list appears later, when the request answers, while the back icon works at once.
        getAllTemplate()
        requireView().ivBack.setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }
    }

    interface ChooseTemplateListener {
        fun onChooseTemplate(messageEntity: SmsTemplate?)
    }
}
