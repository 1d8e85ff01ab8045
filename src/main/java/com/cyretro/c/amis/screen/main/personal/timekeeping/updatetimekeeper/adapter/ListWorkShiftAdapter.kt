/*
 * Lists working shifts as selectable rows, marking the chosen one with a checked icon and blue
 * text, and reports a tap to the IWorkShiftSelection listener passed in. onBindViewHolder builds
 * each row from mData and attaches a click handler. That handler clears isSelectedWorkShift on
 * every entity before setting it on the tapped one, so this path leaves at most one shift flagged.
 * The selection state lives on the entities themselves, so row colours reflect whatever flags are
 * set when a row is next bound.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

import kotlinx.android.synthetic.main.item_work_shift_dialog.view.*

class ListWorkShiftAdapter(context: Context, val listener: IWorkShiftSelection) :
    BaseListAdapter<WorkingShiftEntity, ListWorkShiftAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_work_shift_dialog, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(k: ViewHolder, position: Int) {
        try {
            val item = mData[position]
            if (item.isSelectedWorkShift) {
                k.itemView.ivSelectedWorkShift.setImageResource(R.drawable.ic_checked_new)
                k.itemView.tvWorkShiftName.setTextColor(context.resources.getColor(R.color.textBlue))
                k.itemView.tvHourWorkShift.setTextColor(context.resources.getColor(R.color.textBlue))
            } else {
                k.itemView.ivSelectedWorkShift.setImageResource(R.drawable.ic_uncheck_new)
                k.itemView.tvWorkShiftName.setTextColor(context.resources.getColor(R.color.textBlack))
                k.itemView.tvHourWorkShift.setTextColor(context.resources.getColor(R.color.textGray))
            }


            val workingShiftID = item.workingShiftID
            val time = StringBuilder("")

            k.itemView.tvWorkShiftName.text = item.workingShiftName
            item.startTime?.let {
                // Keeps the first five characters of each time, so "08:00:00" becomes "08:00". A
                // null start or end leaves its side of " - " empty, so a missing end time shows as
                // "08:00 - ".
                time.append(it.subSequence(0, 5))
            }
            time.append(" - ")
            item.endTime?.let {
                time.append(it.substring(0,5))
            }
            k.itemView.tvHourWorkShift.text = time

            k.itemView.llWorkShiftItem.setOnClickListener {
                MISACommon.disableView(it)
                for (i in mData) {
                    i.isSelectedWorkShift = false
                }
                item.isSelectedWorkShift = true
                // Passes the shift's id, name, break times, start and end times and code to the
                // listener, in the order onSelection declares them.
                listener.onSelection(
                    workingShiftID,
                    item.workingShiftName,
                    item.startBreakTime,
                    item.endBreakTime,
                    item.startTime,
                    item.endTime,
                    item.workingShiftCode
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    class ViewHolder(itemView: View) : BaseListViewHolder<WorkingShiftEntity>(itemView) {
        override fun binData(entity: WorkingShiftEntity, position: Int) {
        }

        override fun findViewByID(itemView: View) {
        }
    }

    // Receives the tapped shift's fields. Every parameter is nullable, so implementations have to
    // cope with missing values.
    interface IWorkShiftSelection {
        fun onSelection(workShiftID: Int?, workShiftName: String?, startBreakTime: String?, endBreakTime: String?,
                        startTime: String?, endTime: String?, workingShiftCode: String?)
    }
}
