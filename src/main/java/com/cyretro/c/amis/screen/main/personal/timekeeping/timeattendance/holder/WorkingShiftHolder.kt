/*
 * Binds each EmployeeInWorkingShiftResponse in a MultiType list to an item_working_shift row that
 * shows the shift name and its employee count. onCreateViewHolder inflates the row without
 * attaching it, since RecyclerView adds it to the parent itself, and onBindViewHolder hands the
 * item to Holder.bindData.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.EmployeeInWorkingShiftResponse
import kotlinx.android.synthetic.main.item_working_shift.view.*

class WorkingShiftHolder : ItemViewBinder<EmployeeInWorkingShiftResponse, WorkingShiftHolder.Holder>() {

    // Exceptions are caught here and again inside bindData, so a failing row goes to
    // MISACommon.handleException instead of escaping the list's bind pass.
    override fun onBindViewHolder(holder: Holder, item: EmployeeInWorkingShiftResponse) {
        try {
            holder.bindData(item)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_working_shift, parent, false))
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(entity : EmployeeInWorkingShiftResponse) {
            try {
                itemView.apply {
                    tvTilteKip.text = entity.workingShiftName
                    // The count is shown through toString, so 12 employees reads as 12.
                    tvKipMorning.text = entity.totalEmployee.toString()
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }
}
