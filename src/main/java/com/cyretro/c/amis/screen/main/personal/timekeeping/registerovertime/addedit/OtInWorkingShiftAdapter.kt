/*
 * Shows a list of text choices in which one row carries a check icon, and makes a tap mark that
 * row as the only selected one. The adapter writes the selection straight into the caller's list
 * objects and then calls onClickConsumer, which is how the owner learns that a choice was made.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class OtInWorkingShiftAdapter(val list: ArrayList<OtInWorkingShiftObject>, val onClickConsumer: () -> Unit) :
    RecyclerView.Adapter<OtInWorkingShiftAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity = list[position]
            holder.itemView.apply {
                findViewById<ImageView>(R.id.icCheck).visibility =
                    if (entity.isSelected) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tvName).text = entity.text
                // Clears every flag before setting this row's, so when the callback runs the
                // shared list has exactly one selected entry.
                setOnClickListener {
                    list.forEach {
                        it.isSelected = false
                    }
                    entity.isSelected = true
                    onClickConsumer()
                }
            }
        } catch (e: Exception) {
            // A failure while binding is only passed to handleException, and the row may be left
            // partly bound.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ot_in_working_shift, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
