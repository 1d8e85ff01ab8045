/*
 * Shows the applications attached to a timesheet detail as a plain RecyclerView list. There is one
 * row per entry of list, with its type name and the leave days it counts on the current date.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.timesheet.InfoApplication
import kotlinx.android.synthetic.main.item_application_detail_timesheet.view.*

/**
 * Adapter dùng dể bind danh sách đơn trong chi tiết bảng công
 */
class ApplicationAdapter(val list: ArrayList<InfoApplication>) :
    RecyclerView.Adapter<ApplicationAdapter.ViewHolder>() {

    // Reads list directly, so entries added to or removed from the same ArrayList appear once the
    // adapter is notified.
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.apply {
            this.tvName.text = item.typeApplication ?: ""
            // Swaps the decimal point for a comma, so a value printing as 0.5 shows as 0,5.
            this.tvLeaveDay.text = item.leaveDayInCurrentDate.toString().replace(".",",")
        }
    }

    /**
     * ViewHolder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_application_detail_timesheet, parent, false)
        )
    }
}
