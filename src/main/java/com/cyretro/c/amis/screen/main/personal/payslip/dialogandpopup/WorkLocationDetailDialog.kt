/*
 * Shows a dialog with a single work-location row in a list. newInstance sets the value, title,
 * list and type as plain fields. When initView runs, initRcv appends one WorkLocateEntity built
 * from those fields to listData, registers WorkLocateHolder with that same list, and hands the
 * list to a MultiTypeAdapter. Setup errors go to MISACommon.handleException. The dialog is as wide
 * as the screen minus a 24sdp margin.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.dialogandpopup

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.personal.payslip.holder.worklocation.WorkLocateEntity
import com.cyretro.c.amis.screen.main.personal.payslip.holder.worklocation.WorkLocateHolder
import kotlinx.android.synthetic.main.work_location_detail_dialog.*

class WorkLocationDetailDialog : BaseDialogFragment() {
    var currentValue: Any? = null
    var currentTittle: String? = ""
    var listData = arrayListOf<Any>()
    var adapter: MultiTypeAdapter? = null
    var items = arrayListOf<Any>()
    var currentType: Int = 4


    private fun initRcv() {
        try {
            rvData.layoutManager = LinearLayoutManager(requireContext())
            // listData is the caller's own list, not a copy, so the caller's list also gains this
            // entity, and each run adds one more.
            listData.add(WorkLocateEntity(currentTittle, currentValue, currentType))
            adapter = MultiTypeAdapter()
            // The holder receives the same list that the adapter displays.
            adapter?.register(WorkLocateEntity::class.java, WorkLocateHolder(listData))
            adapter?.items = listData
            rvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    companion object {
        fun newInstance(
            currentValue: Any? = null,
            currentTittle: String? = "",
            listData: ArrayList<Any> = arrayListOf(),
            currentType: Int = 4,
        ): WorkLocationDetailDialog {
            val fragment = WorkLocationDetailDialog()
            fragment.currentValue = currentValue
            fragment.currentTittle = currentTittle
            fragment.listData = listData
            fragment.currentType = currentType
            return fragment
        }
    }

    override fun initView(view: View) {
        try {
            initRcv()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.work_location_detail_dialog;
    }

}
