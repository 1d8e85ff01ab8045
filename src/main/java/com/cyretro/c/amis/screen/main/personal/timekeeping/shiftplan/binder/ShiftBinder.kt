/*
 * Draws one WorkingShift as a list row showing its code and its start-end time. It can also show a
 * change icon whose click passes that shift to the callback given in the constructor. Both
 * settings are fixed when the binder is built, so every row bound by one binder shares them.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.shift.WorkingShift

/**
 * Only displayChangeShiftIcon == true shows the icon. Null and false both hide it.
 */
class ShiftBinder(
    val displayChangeShiftIcon: Boolean? = null,
    val workingShiftConsumer: (workingShift: WorkingShift) -> Unit
) :
    ItemViewBinder<WorkingShift, ShiftBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: WorkingShift) {
        try {
            holder.itemView.findViewById<TextView>(R.id.tvWorkingShiftCode).text = item.workingShiftCode
            holder.itemView.findViewById<TextView>(R.id.tvTime).text =
                String.format("%s - %s", item.startTime, item.endTime)
            // Both branches set visibility, so a recycled row never keeps the state of the shift
            // it showed before.
            if (displayChangeShiftIcon == true) {
                holder.itemView.findViewById<ImageView>(R.id.icChange).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.icChange).visibility = View.GONE
            }
            // The listener is replaced on every bind so that it captures the current item. It is
            // attached even when the icon is hidden.
            holder.itemView.findViewById<ImageView>(R.id.icChange).setOnClickListener {
                workingShiftConsumer.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_shift_plan, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
