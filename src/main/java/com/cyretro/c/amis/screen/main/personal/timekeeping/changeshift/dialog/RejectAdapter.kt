/*
 * Shows a list of change-shift employees, one row per entry, each as an avatar and a first name.
 * Rows are not merged by employee, so the caller decides on duplicates.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog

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
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel

class RejectAdapter(
    val context: Context,
    val listItem: ArrayList<ChangeShiftAppEmployeeModel>
) :
    RecyclerView.Adapter<RejectAdapter.ViewHolder>() {

    override fun getItemCount(): Int = listItem.size

    /**
     * The avatar text comes from the full name with the default colour, and the id is then passed
     * to setAvatarCAndBFromId. The label shows only MISACommon.getFirstName of the name, and a
     * null name is treated as "".
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val itemData = listItem[position]
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                .setTextAvatar(
                    itemData.employeeName ?: "",
                    ContextCompat.getColor(context, R.color.default_color_avatar)
                )
                .setAvatarCAndBFromId(itemData.employeeID)
            holder.itemView.findViewById<TextView>(R.id.tvUserName)
                .text = MISACommon.getFirstName(itemData.employeeName ?: "")
        } catch (e: Exception) {
            // A binding error is reported and the row is left as it was.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches rows itself.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_reject_employee, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
