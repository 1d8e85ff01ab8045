/*
 * Binds each WarningLeaveDay in list to a row of item_employee_approve_fail. Each row shows the
 * employee name, the attendance type name, a from–to time range and an avatar, all read from
 * additionInfo. The adapter keeps the list it was given, and getItemCount reads its current size.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.approvaldialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.response.base.WarningLeaveDay

class EmployeeAdapter(val list: ArrayList<WarningLeaveDay>): RecyclerView.Adapter<EmployeeAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.apply {
            // The divider is hidden only on the last row; with 3 items, the row at position 2 has
            // no divider.
            findViewById<View>(R.id.divider).visibility =
                if (holder.adapterPosition == list.size - 1) View.GONE else View.VISIBLE
           findViewById<TextView>(R.id.tvName).text = item.additionInfo?.employeeName
           findViewById<TextView>(R.id.tvType).text = item.additionInfo?.attendanceTypeName
            // A null additionInfo or date becomes an empty string, so convertDateTime always gets
            // a non-null value.
            val fromDate = item.additionInfo?.fromDate ?: ""
            val toDate = item.additionInfo?.toDate ?: ""
            // Both ends use the "dd/MM/yyyy HH:mm" format and are joined with " - ", giving text
            // such as "01/02/2024 08:00 - 01/02/2024 17:00".
            findViewById<TextView>(R.id.tvTime).text = String.format("%s - %s",DateTimeUtil.convertDateTime(fromDate, "dd/MM/yyyy HH:mm"),
                DateTimeUtil.convertDateTime(toDate, "dd/MM/yyyy HH:mm"))
            // setTextAvatar sets the name-based avatar with the default colour, and
            // setAvatarCAndBFromId is called on its return value with the employee ID.
            findViewById<AvatarView>(R.id.av).setTextAvatar(item.additionInfo?.employeeName, ContextCompat.getColor(context, R.color.default_color_avatar)).setAvatarCAndBFromId(item.additionInfo?.employeeID)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(
            R.layout.item_employee_approve_fail,
                parent, false))
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
