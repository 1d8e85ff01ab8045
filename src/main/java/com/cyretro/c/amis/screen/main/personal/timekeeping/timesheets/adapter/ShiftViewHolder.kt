/*
 * Binds one working shift per row of a multitype selection list, reusing the attendance-table row
 * layout. onBindViewHolder fills the row through Holder.bindData and sends row taps to consumer.
 * The selected state comes only from item.isSelect, which sets both the check icon and the text
 * colour. The selection must therefore be changed elsewhere and the row rebound to show it.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.ContentTimeSheetEntity
import kotlinx.android.synthetic.main.item_select_attendance_table.view.*

/**
 * Holder ca làm việc
 */
class ShiftViewHolder : ItemViewBinder<ContentTimeSheetEntity, ShiftViewHolder.Holder>() {

    // Receives the tapped shift; while it is null, taps on the row are ignored.
    var consumer: ((ContentTimeSheetEntity) -> Unit)? = null

    override fun onBindViewHolder(holder: Holder, item: ContentTimeSheetEntity) {

        try {
            holder.bindData(item)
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
        fun bindData(item: ContentTimeSheetEntity) {
            try {
                // Each time drops the three characters before its last one, so a value like
                // 08:00:00 becomes 08:00. A time shorter than four characters makes removeRange
                // throw, which the catch below passes to handleException.
                itemView.tvContent.text = itemView.context.getString(R.string.work_board) + " " + item.workingShiftName + " (${item.startTime?.removeRange(item.startTime!!.length - 4, item.startTime!!.length - 1).toString()} - ${item.endTime?.removeRange(item.endTime!!.length - 4, item.endTime!!.length - 1).toString()})"
                itemView.ivSelect.setImageResource(if (item.isSelect) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new)
                itemView.tvContent.setTextColor(ContextCompat.getColor(itemView.context, if (item.isSelect) R.color.textBlue else R.color.textBlack))
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }
}
