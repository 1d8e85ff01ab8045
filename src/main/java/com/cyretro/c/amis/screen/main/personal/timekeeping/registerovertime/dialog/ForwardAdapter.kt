/*
 * RecyclerView adapter that shows each overtime record in the given list as a row with the
 * employee's avatar and a shortened name. Rows are inflated from the reject-employee item layout,
 * and binding reads the employee fields straight from the list entry at that position.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.overtime.OverTime

class ForwardAdapter(val context: Context, val listItem: ArrayList<OverTime>) :
    RecyclerView.Adapter<ForwardAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // A null employeeName is bound as an empty string for both the avatar and the label.
            val employee = listItem[position]

            // Sets the avatar text from the name on the default colour, then calls
            // setAvatarCAndBFromId with the employee ID.
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                .setTextAvatar(employee.employeeName ?: "", ContextCompat.getColor(context, R.color.default_color_avatar))
                .setAvatarCAndBFromId(employee.employeeID)

            holder.itemView.findViewById<TextView>(R.id.tvUserName)
                .text = MISACommon.getFirstName(employee.employeeName ?: "")
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_reject_employee, parent, false)
        return ViewHolder(view)
    }
}
