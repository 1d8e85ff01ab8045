/*
 * Shows a removable preview list of selected employees, built directly on the ArrayList passed in
 * by the caller. Each row shows an avatar and only the employee's first name. Tapping a row's
 * remove icon deletes that employee from the same list, notifies the RecyclerView and then reports
 * the removed employee through removeConsumer. The caller's list is therefore changed in place.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee

class PreviewEmployeeAdapter(
    val context: Context,
    val listItem: ArrayList<AttendanceEmployee>,
    val removeConsumer: (AttendanceEmployee) -> Unit
) : RecyclerView.Adapter<PreviewEmployeeAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val employee = listItem[position]
            // A null name becomes an empty string for the text avatar. The photo is then looked up
            // by employeeID.
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                employee.employeeName ?: "",
                ContextCompat.getColor(context, R.color.default_color_avatar)
            ).setAvatarCAndBFromId(employee.employeeID)
            holder.itemView.findViewById<TextView>(R.id.tvUserName).text =
                MISACommon.getFirstName(employee.employeeName ?: "")
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivRemoveEmployee).setOnClickListener {
                // The index is looked up again at click time because earlier removals shift
                // positions. For example, an employee bound at position 3 is at index 2 after row
                // 0 is removed. indexOf matches by equals, so with equal entries the first one is
                // removed.
                val lastIndex = listItem.indexOf(employee)
                // Stops a second tap from acting on an employee who was already removed.
                if (lastIndex < 0) return@setOnClickListener
                listItem.removeAt(lastIndex)
                // Only the removed row is animated out; rows below keep their holders and shift
                // up.
                notifyItemRemoved(lastIndex)
                // The callback runs after the list and view are updated, so the caller sees the
                // list without this employee.
                removeConsumer.invoke(employee)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with the parent's context and attachToRoot false lets the RecyclerView attach
        // the row itself.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_employee_preview, parent, false)
        return ViewHolder(view)

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
