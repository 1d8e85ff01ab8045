/*
 * Shows a titled dialog that lists EmployeeInWorkingShiftResponse entries, each drawn by a
 * KipTimeAttendanceHolder built for the chosen overview type. newInstance stores the list, title
 * and type on fields. initView then sets the title, sets up the recycler and registers the binder,
 * and copies the list into items. The adapter holds the same items list object, so entries added
 * after it is attached appear once notifyDataSetChanged runs.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.dialog

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.EmployeeInWorkingShiftResponse
import com.cyretro.c.amis.data.enums.ETypeOverviewTimeAttendance
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.holder.KipTimeAttendanceHolder
import kotlinx.android.synthetic.main.dialog_list_kip_time_attendance.*

class DialogListKipTimeAttendance : BaseDialogFragment() {

    var kipTimeAttendanceHolder: KipTimeAttendanceHolder? = null
    var listKipDetail: ArrayList<EmployeeInWorkingShiftResponse>? = arrayListOf()
    var title: String? = null
    val adapter = MultiTypeAdapter()
    var items: ArrayList<Any> = arrayListOf()
    var type = ETypeOverviewTimeAttendance.TimedAttendance

    override fun getLayoutWidth(): Int {
        // The dialog width is the screen width minus the _50sdp dimension. The !! means a context
        // must be attached when this is called.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_list_kip_time_attendance
    }

    override fun initView(view: View) {
        try {
            tvTilte.text = title
            initRecyclerView()
            // A null listKipDetail leaves items empty, so the dialog shows an empty list.
            listKipDetail?.let { items.addAll(it) }
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
    }

    private fun initRecyclerView() {
        try {
            rvData.layoutManager = LinearLayoutManager(context)
            rvData.setHasFixedSize(true)
            // The binder reads type here, so type must be set before initView runs, which
            // newInstance does.
            kipTimeAttendanceHolder = KipTimeAttendanceHolder(type)
            adapter.register(EmployeeInWorkingShiftResponse::class.java, kipTimeAttendanceHolder!!)
            // The list is assigned by reference, which is why the later addAll in initView needs
            // no second assignment.
            adapter.items = items
            rvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        fun newInstance(
            listKipDetail: ArrayList<EmployeeInWorkingShiftResponse>?,
            title: String,
            type: ETypeOverviewTimeAttendance
        ): DialogListKipTimeAttendance {
            val frm = DialogListKipTimeAttendance()
            frm.listKipDetail = listKipDetail
            frm.title = title
            frm.type = type
            return frm
        }
    }
}
