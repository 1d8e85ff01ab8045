/*
 * Binds one timesheet summary per row in a multitype list where the user picks an attendance
 * table. onCreateViewHolder inflates the row, and onBindViewHolder fills it through
 * Holder.bindData and wires taps to consumer. The check icon only mirrors item.isSelect at bind
 * time. Whoever receives consumer must change the selection and rebind the row for the icon to
 * update.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryEntity
import kotlinx.android.synthetic.main.item_select_attendance_table.view.*

/**
 * ViewHolder dùng dể chọn bảng công
 */
class SelectAttendanceTableViewHolder :
    ItemViewBinder<TimeSheetSummaryEntity, SelectAttendanceTableViewHolder.Holder>() {

    // Set by the owner before rows are bound; while it is null, taps on a row do nothing.
    var consumer: ((TimeSheetSummaryEntity) -> Unit)? = null

    override fun onBindViewHolder(holder: Holder, item: TimeSheetSummaryEntity) {

        try {
            holder.bindData(item, holder.bindingAdapterPosition)
            // The icon and the whole row both report the same item, so a tap anywhere on the row
            // selects it.
            holder.itemView.ivSelect.setOnClickListener { consumer?.invoke(item) }
            holder.itemView.setOnClickListener { consumer?.invoke(item) }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_select_attendance_table, parent, false))
    }

    /**
     * ViewHolder
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: TimeSheetSummaryEntity, position: Int) {
            try {
                // Each date string is parsed and then rewritten in day/month/year form around the
                // label; a null start or end date is passed on as null to convertDateToString.
                itemView.tvContent.text =
                    "${itemView.context.getString(R.string.work_board)} ${
                        DateTimeUtil.convertDateToString(
                            item.startDate?.let { DateTimeUtil.convertStringToDate(it) }, "dd/MM/yyyy"
                        )
                    } - ${
                        DateTimeUtil.convertDateToString(
                            item.endDate?.let { DateTimeUtil.convertStringToDate(it) }, "dd/MM/yyyy"
                        )
                    }"

                // The divider is hidden on every row of this list, whatever the item's position.
                itemView.line.visibility = View.GONE
                itemView.ivSelect.setImageResource(if (item.isSelect) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new)

            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }
}
