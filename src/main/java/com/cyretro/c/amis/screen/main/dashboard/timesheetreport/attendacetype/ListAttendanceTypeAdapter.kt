/*
 * Shows attendance types as a checkable list and reports every tap back to its owner. Rows take
 * their checked state from each item's isSelected flag. Items whose ID appears in listSelected are
 * forced on when their row is bound. A tap flips that flag, redraws the row and passes the whole
 * listData to consumer.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.attendacetype

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType

class ListAttendanceTypeAdapter(
    val context: Context,
    var listData: ArrayList<AttendanceType>,
    var listSelected: ArrayList<AttendanceType>,
    val consumer: ((ArrayList<AttendanceType>) -> Unit)
) :
    RecyclerView.Adapter<ListAttendanceTypeAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val view = holder.itemView
            // This only ever sets the flag to true, so while listSelected still holds an ID, that
            // row is re-checked on every bind. Once the list is emptied, which the fragment's
            // consumer does, the item's own flag decides.
            for (item in listSelected) {
                if (listData[position].attendanceTypeID == item.attendanceTypeID) {
                    listData[position].isSelected = true
                }
            }
            view.findViewById<TextView>(R.id.tvStatisticName).text =
                listData[position].attendanceTypeName
            view.findViewById<AppCompatImageView>(R.id.ivStatisticCheck).visibility =
                if (listData[position].isSelected) View.VISIBLE else View.GONE
            view.setOnClickListener {
                // The flag is changed in place, so consumer receives the same listData instance
                // with the new state, not a copy.
                listData[position].isSelected = !listData[position].isSelected
                // Rebinding only this row is enough to show or hide its check icon.
                notifyItemChanged(position)
                consumer.invoke(listData)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves attaching the row to RecyclerView, which adds it to parent itself.
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_statistic_structure,
            parent,
            false
        )
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
