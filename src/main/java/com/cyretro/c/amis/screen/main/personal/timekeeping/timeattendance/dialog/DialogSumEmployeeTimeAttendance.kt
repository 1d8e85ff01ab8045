/*
 * Shows a dialog that lists working-shift entries in a vertical list. newInstance puts the given
 * list on a new fragment. When the base class calls initView, initRecyclerView copies that list
 * into items, registers a WorkingShiftHolder binder for EmployeeInWorkingShiftResponse entries and
 * attaches the adapter to rvData. Any exception during setup goes to the shared handler, and the
 * dialog still opens. The dialog is as wide as the screen minus a fixed margin.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.dialog

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.EmployeeInWorkingShiftResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.holder.WorkingShiftHolder
import kotlinx.android.synthetic.main.dialog_sum_employee_time_attendance.*

class DialogSumEmployeeTimeAttendance : BaseDialogFragment() {
    companion object {
        /**
         * The list is set on a property of the new instance. A null list is accepted and leaves
         * the dialog with no rows.
         */
        fun newInstance(listWorkingShift :ArrayList<EmployeeInWorkingShiftResponse>?): DialogSumEmployeeTimeAttendance {
            val args = DialogSumEmployeeTimeAttendance()
            args.listWorkingShift = listWorkingShift
            return args
        }
    }

    var listWorkingShift:ArrayList<EmployeeInWorkingShiftResponse>? = null

    var timeAttendanceHolder: WorkingShiftHolder? = null
    val adapter: MultiTypeAdapter = MultiTypeAdapter()
    // This is the adapter's backing list. initRecyclerView only appends to it and never clears it.
    var items: ArrayList<Any> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.dialog_sum_employee_time_attendance
    }

    override fun initView(view: View) {
        try {
            initRecyclerView()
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
            timeAttendanceHolder = WorkingShiftHolder()
            // The binder must be registered before the items are set, because the adapter looks up
            // a binder by each item's class.
            adapter.register(EmployeeInWorkingShiftResponse::class.java, timeAttendanceHolder!!)
            listWorkingShift?.let {
                items.addAll(it)
            }
            adapter.items = items
            rvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    // For example, a 1080 px screen with _50sdp resolving to 150 px gives 930 px. The context!!
    // call requires the fragment to be attached.
    override fun getLayoutWidth(): Int =
        MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._50sdp)
}
