/*
 * Lists working shifts with their name, code and time range, and highlights the selected one with
 * a tinted background. A tap makes that shift the sole selection. The selection is stored on the
 * WorkingShiftEntity objects in the caller's list, and then onClickConsumer is called so the owner
 * can act on it.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class OtWorkingShiftAdapter(val list: ArrayList<WorkingShiftEntity>, val onClickConsumer: () -> Unit) :
    RecyclerView.Adapter<OtWorkingShiftAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity = list[position]
            holder.itemView.apply {
                findViewById<TextView>(R.id.tvName).text = entity.workingShiftName
                findViewById<TextView>(R.id.tvCode).text = entity.workingShiftCode

                // dropLast(3) trims the last three characters, so a startTime of 08:00:00 and an
                // endTime of 17:30:00 show as (08:00 - 17:30). A null time prints as null.
                findViewById<TextView>(R.id.tvTime).text =String.format(
                    "(%s - %s)",
                    entity.startTime?.dropLast(3),
                    entity.endTime?.dropLast(3)
                )

                setBackgroundColor(
                    resources.getColor(
                        if (entity.isSelected) R.color.white_opacity2 else R.color.white
                    )
                )
                // Resets all entries before marking this one, which leaves exactly one selected
                // entity in the shared list.
                setOnClickListener {
                    list.forEach {
                        it.isSelected = false
                    }
                    entity.isSelected = true
                    onClickConsumer()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ot_working_shift, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
