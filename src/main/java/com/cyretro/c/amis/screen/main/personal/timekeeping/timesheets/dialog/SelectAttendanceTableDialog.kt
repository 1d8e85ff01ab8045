/*
 * Lists TimeSheetSummaryEntity items in a RecyclerView and reports the one the user taps.
 * newInstance keeps the list and the callback in fields only, and initView wires them into a
 * MultiTypeAdapter through a SelectAttendanceTableViewHolder. A tap clears isSelect on every list
 * item, sets it on the tapped one, runs the callback and dismisses. In the caller's list, the
 * tapped entity is then the only one flagged.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter.SelectAttendanceTableViewHolder

class SelectAttendanceTableDialog: BaseDialogFragment() {
    /**
     * The list is held by reference, so the selection flags change on the caller's own entities;
     * it is null after the system re-creates the dialog.
     */
    var items: ArrayList<TimeSheetSummaryEntity>? = null
    var consumer: ((timeSheetSummaryEntity:TimeSheetSummaryEntity) -> Unit)? = null

    var adapter = MultiTypeAdapter()
    override fun getLayoutWidth(): Int {
        // context!! throws if the fragment is not attached.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            val viewHolder = SelectAttendanceTableViewHolder()
            viewHolder.consumer = { timeSheetSummaryEntity ->
                items?.forEach {
                    it.isSelect = false

                }

                timeSheetSummaryEntity.isSelect = true
                consumer?.invoke(timeSheetSummaryEntity)
                dismissAllowingStateLoss()


            }
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvData).setHasFixedSize(true)
            adapter.register(TimeSheetSummaryEntity::class.java,viewHolder)
            // A null list is shown as an empty one instead of failing.
            adapter.items = items ?: ArrayList()

            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_attendance_table
    }

    companion object {
        fun newInstance(items: ArrayList<TimeSheetSummaryEntity>?, consumer: ((timeSheetSummaryEntity:TimeSheetSummaryEntity) -> Unit)?): SelectAttendanceTableDialog {

            val dialogFragment = SelectAttendanceTableDialog()
            dialogFragment.items = items
            dialogFragment.consumer = consumer


            return dialogFragment
        }
    }
}
