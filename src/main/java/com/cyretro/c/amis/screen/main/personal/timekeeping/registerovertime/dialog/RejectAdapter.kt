/*
 * Shows one row per OverTime entry in the given list, each with a text avatar and the employee's
 * first name taken from that entry's employeeName. Rows are inflated from item_reject_employee and
 * filled in at bind time.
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

class RejectAdapter(
    val context: Context,
    val listItem: ArrayList<OverTime>
) : RecyclerView.Adapter<RejectAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: RejectAdapter.ViewHolder, position: Int) {
        try {
            val data = listItem[position]
            // A null employeeName becomes an empty string, and the avatar uses the default avatar
            // colour resource. setAvatarCAndBFromId is chained on the value that setTextAvatar
            // returns and gets the entry's employeeID.
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                data.employeeName ?: "",
                ContextCompat.getColor(context, R.color.default_color_avatar)
            )
                .setAvatarCAndBFromId(data.employeeID)
            // The label shows only what MISACommon.getFirstName pulls from the full name, not the
            // whole name.
            holder.itemView.findViewById<TextView>(R.id.tvUserName).text =
                MISACommon.getFirstName(data.employeeName ?: "")
        } catch (ex: Exception) {
            // If a bind throws, the error goes to handleException and that row may stay partly
            // filled.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_reject_employee,
                parent,
                false
            )
        )
    }


    /**
     * The holder keeps no view references, so each bind looks its views up again with
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
