/*
 * Shows a full-screen picker of SMS types, using the list and current type ID given to its
 * constructor. initView wires the back button and builds the adapter. Picking a row forwards the
 * type ID and name to the caller's consumer and then pops this fragment, so the caller learns of
 * the choice before navigation returns. No data is loaded here, because the list arrives
 * ready-made, and getPresenter only creates a presenter with a fresh CompositeDisposable.
 */
package com.cyretro.c.amis.screen.main.personal.setting.smstemplate.addedittemplate

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.smstemplate.SmsType

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_sms_all_type.*

/**
 * Describe:  fragment chọn loại SMS <br></br>
 */
class SmsTypeFragment(private var mCurrentTypeId: Int = 1, private val listSmsType: ArrayList<SmsType> = arrayListOf(), private val consumer: ((typeId: Int, smsName: String) -> Unit)) : BaseFragment<SmsTypePresenter>(), ISmsTypeContract.ISmsTypeView {

    lateinit var smsTypeAdapter : SmsTypeAdapter


    private fun initRcvData() {
        try {
            rcvData.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // mCurrentTypeId defaults to 1, so when no ID is given, the type with ID 1 is ticked.
            smsTypeAdapter = SmsTypeAdapter(listSmsType, mCurrentTypeId, { typeId, smsName ->
                consumer.invoke(typeId, smsName)
                navigator.popFragment()
            })
            rcvData.adapter = smsTypeAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * bắt sự kiện click back button sẽ pop fragment về trang trước
     */
    override fun initView(view: View) {
        try {
            // Going back skips the consumer, so the caller keeps its current type.
            ivBack.setOnClickListener { navigator.popFragment() }
            initRcvData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo presenter để gọi được các phương thức bên presenter
     */
    override fun getPresenter(): SmsTypePresenter {
        return SmsTypePresenter(this, CompositeDisposable())
    }

    /**
     * @return R.layout.fragment_sms_all_type layout chọn loại SMS
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_sms_all_type
    }


}
