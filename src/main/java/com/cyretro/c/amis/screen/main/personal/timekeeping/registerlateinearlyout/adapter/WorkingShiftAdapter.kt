/*
 * Shows working shifts as selectable rows, each with a check icon, a shift name and a start–end
 * hour span. onCreateViewHolder inflates each row and onBindViewHolder fills it from mData. The
 * row's click handler flips the entity's isSelectedWorkShift flag in place, redraws every row and
 * then calls checkChangeConsumer. Selection state therefore lives on the shared entities rather
 * than in the adapter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

/**
 * Adapter cho ca làm việc trong những đơn đi muộn, về sớm
 */
class WorkingShiftAdapter (
        context: Context,
        val checkChangeConsumer: () -> Unit
): BaseListAdapter<WorkingShiftEntity, WorkingShiftAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity = mData[position]
            with(holder.itemView) {
                // Both branches set the icon and both text colours, so a reused row never keeps
                // the previous item's look.
                when (entity.isSelectedWorkShift) {
                    true -> {
                        findViewById<AppCompatImageView>(R.id.ivSelectedWorkShift)
                                .setImageResource(R.drawable.ic_checked_new)
                        findViewById<TextView>(R.id.tvWorkShiftName)
                                .setTextColor(this.context.resources.getColor(R.color.textBlue))
                        findViewById<TextView>(R.id.tvHourWorkShift)
                                .setTextColor(this.context.resources.getColor(R.color.textBlue))
                    }
                    false -> {
                        findViewById<AppCompatImageView>(R.id.ivSelectedWorkShift)
                                .setImageResource(R.drawable.ic_uncheck_new)
                        findViewById<TextView>(R.id.tvWorkShiftName)
                                .setTextColor(this.context.resources.getColor(R.color.textBlack))
                        findViewById<TextView>(R.id.tvHourWorkShift)
                                .setTextColor(this.context.resources.getColor(R.color.text_description))
                    }
                }

                findViewById<TextView>(R.id.tvWorkShiftName).text = entity.workingShiftName

                // Keeps the first five characters of each time, e.g. "08:00:00" and "17:30:00"
                // give "08:00 - 17:30". A null time prints as "null", and a string shorter than
                // five characters throws, which the catch below passes to
                // MISACommon.handleException.
                findViewById<TextView>(R.id.tvHourWorkShift).text =
                    String.format(
                        "%s - %s",
                        entity.startTime?.substring(0, 5),
                        entity.endTime?.substring(0, 5)
                    )

                findViewById<LinearLayout>(R.id.llWorkShiftItem)
                    .setOnClickListener {
                        MISACommon.disableView(it)
                        // Only this entity's flag changes and other rows stay as they were, so
                        // several shifts can be selected at once.
                        entity.isSelectedWorkShift = !entity.isSelectedWorkShift
                        // Rebinds all rows so the icon and colours match the new flag.
                        notifyDataSetChanged()
                        // Called after the flag flips, so the consumer reads the updated
                        // selection.
                        checkChangeConsumer()
                    }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // The row takes its layout params from viewGroup but is not attached to it here.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_work_shift_dialog, viewGroup, false))
    }

    class ViewHolder(itemView: View) : BaseListViewHolder<WorkingShiftEntity>(itemView) {
        override fun binData(entity: WorkingShiftEntity, position: Int) {

        }

        override fun findViewByID(itemView: View) {

        }
    }
}
