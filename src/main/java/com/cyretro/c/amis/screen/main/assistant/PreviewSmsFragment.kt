/*
 * Shows an SMS preview before sending. It displays a line describing the recipients and a list of
 * employees drawn by PreviewSmsAdapter with the shared smsContent. newInstance stores the
 * employees, the content and the listener as fields. initView fills the data first and then wires
 * the back icon and the two send controls. Both send controls share one listener, which calls
 * onSend and then pops the fragment.
 */
package com.cyretro.c.amis.screen.main.assistant

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity
import kotlinx.android.synthetic.main.fragment_preview_sms2.view.*

import java.util.ArrayList

/**
 * Màn hình xem trước tin nhắn
 * */
class PreviewSmsFragment : BaseFragment<BaseEmptyPresenter>() {
    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    private var listEmployee: ArrayList<EmployeeEntity>? = null
    private var smsContent: String? = null
    private var listener: PreviewListener? = null
    private var adapter: PreviewSmsAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_preview_sms2
    }

    companion object {
        fun newInstance(
            listEmployee: ArrayList<EmployeeEntity>,
            smsContent: String,
            listener: PreviewListener
        ): PreviewSmsFragment {
            val customerTypeDialogFragment = PreviewSmsFragment()
            val bundle = Bundle()
            customerTypeDialogFragment.arguments = bundle
            customerTypeDialogFragment.listEmployee = listEmployee
            customerTypeDialogFragment.smsContent = smsContent
            customerTypeDialogFragment.listener = listener
            return customerTypeDialogFragment
        }
    }

    private fun initData() {
        // Only more than one recipient uses the counted text. For example, 3 employees put "3"
        // into preview_content_sms. Zero, one or a null list all use the single-employee string.
        val description = if ((listEmployee?.size ?: 0) > 1) {
            String.format(getString(R.string.preview_content_sms), listEmployee?.size.toString())
        } else {
            getString(R.string.preview_sms_description_1_employee)
        }
        requireView().tvDescription.text = description
        adapter =
            PreviewSmsAdapter(activity, smsContent)
        adapter?.setData(listEmployee)

        val layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.VERTICAL,
            false
        )
        requireView().rcvData.itemAnimator = null
        requireView().rcvData.layoutManager = layoutManager
        requireView().rcvData.adapter = adapter
    }

    private fun initListener() {
        requireView().ivBack.setOnClickListener {
            navigator.popFragment()
        }
        // btnSend and tvSend share sendListener, so either one sends.
        requireView().btnSend.setOnClickListener(sendListener)
        requireView().tvSend.setOnClickListener(sendListener)
    }

    override fun initView(view: View) {
        initData()
        initListener()

    }

    /**
     * Property initializers run when the fragment is constructed, so this listener exists before
     * initView uses it. onSend is called before the pop.
     */
    private val sendListener = View.OnClickListener {
        MISACommon.disableView(it)
        listener?.onSend()
        navigator.popFragment()
    }

    interface PreviewListener {
        fun onSend()
    }

}
