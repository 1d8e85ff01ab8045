/*
 * Binds one working-shift entry into a row that shows counts for four checkpoints: start, break
 * out, break in and end. The binder is built with a type, and it passes that type to
 * Holder.bindData for every row. TimedAttendance selects plain labels, and any other type selects
 * late/early labels. If the four counts add up to zero, the detail block is hidden and a total of
 * "0" is shown instead. Otherwise each checkpoint line is shown only when its check flag is true.
 * Exceptions raised while binding are passed to the shared handler and do not reach the adapter.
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
import com.cyretro.c.amis.data.enums.ETypeOverviewTimeAttendance
import kotlinx.android.synthetic.main.item_kip_attendance.view.*

class KipTimeAttendanceHolder(
    var type: ETypeOverviewTimeAttendance
) :
    ItemViewBinder<EmployeeInWorkingShiftResponse, KipTimeAttendanceHolder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: EmployeeInWorkingShiftResponse) {
        try {
            holder.bindData(item, type)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // The view is inflated with attachToRoot false because the RecyclerView adds the row view
        // itself.
        val view = inflater.inflate(
            R.layout.item_kip_attendance,
            parent,
            false
        )
        return Holder(
            view
        )
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(entity: EmployeeInWorkingShiftResponse, type: ETypeOverviewTimeAttendance) {
            try {
                itemView.run {
                    // Null counts are treated as zero. For example, start 2, break out null, break
                    // in 0 and end 1 add up to 3, so the details are shown. If all four are null
                    // they add up to 0, and only the "0" total appears.
                    if (entity.let {
                            (it.countStartTime ?: 0) + (it.countBreakTimeOut
                                ?: 0) + (it.countBreakTimeIn ?: 0) + (entity.countEndTime ?: 0)
                        } > 0) {
                        // A null or false flag hides a line even when its count is positive. A
                        // shown line whose count is null displays the text "null", because
                        // toString on a null Int? returns that text.
                        if (entity.checkStartTime == true) {
                            lnStartTime.visibility = View.VISIBLE
                            tvKipBeginning.text = entity.countStartTime.toString()
                        } else {
                            lnStartTime.visibility = View.GONE
                        }
                        if (entity.checkBreakTimeOut == true) {
                            lnBreakTimeOut.visibility = View.VISIBLE
                            tvKipOutMid.text = entity.countBreakTimeOut.toString()
                        } else {
                            lnBreakTimeOut.visibility = View.GONE
                        }
                        if (entity.checkBreakTimeIn == true) {
                            lnBreakTimeIn.visibility = View.VISIBLE
                            tvKipComeMid.text = entity.countBreakTimeIn.toString()
                        } else {
                            lnBreakTimeIn.visibility = View.GONE
                        }
                        if (entity.checkEndTime == true) {
                            lnEndTime.visibility = View.VISIBLE
                            tvKipEnd.text = entity.countEndTime.toString()
                        } else {
                            lnEndTime.visibility = View.GONE
                        }

                        // Every type other than TimedAttendance gets the late/early label set.
                        if (type == ETypeOverviewTimeAttendance.TimedAttendance) {
                            tvStartTime.text = context.getString(R.string.begining_kip)
                            tvBreakTimeOut.text = context.getString(R.string.out_mid_kip)
                            tvBreakTimeIn.text = context.getString(R.string.come_mid_kip)
                            tvTitleEndTime.text = context.getString(R.string.end_kip)
                        } else {
                            tvStartTime.text = context.getString(R.string.late_begining_kip)
                            tvBreakTimeOut.text = context.getString(R.string.early_out_mid_kip)
                            tvBreakTimeIn.text = context.getString(R.string.late_come_mid_kip)
                            tvTitleEndTime.text = context.getString(R.string.early_end_kip)
                        }

                        // The detail block and the plain total are mutually exclusive, so each
                        // branch sets both views. Recycled rows then never keep the previous
                        // entry's state.
                        lnDetail.visibility = View.VISIBLE
                        tvSumEmployee.visibility = View.GONE
                    } else {
                        lnDetail.visibility = View.GONE
                        tvSumEmployee.visibility = View.VISIBLE
                        tvSumEmployee.text = "0"
                    }



                    // The title is set after both branches, so every row shows the shift name
                    // whatever the counts are.
                    tvTilte.text = entity.workingShiftName
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
