/*
 * Shows each employee from a list of late-in/early-out entries as a row with an avatar and a short
 * name. onCreateViewHolder inflates item_reject_employee into holders of the overtime dialog's
 * RejectAdapter.ViewHolder type. onBindViewHolder then fills each row from listItem by position.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog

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
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut

class RejectAdapter(val context: Context, val listItem: ArrayList<LateInEarlyOut>) :
    RecyclerView.Adapter<com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Counts from listItem as it is now, so the caller must notify the adapter after changing that
     * list.
     */
    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(
        holder: com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder,
        position: Int
    ) {
        // Any exception while binding, such as a view id missing from the row layout, goes to
        // MISACommon.handleException, so the row may stay partly filled.
        try {
            val item = listItem[position]

            // A null employeeName becomes an empty string, both for the avatar text and for the
            // name label below.
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                item.employeeName
                    ?: "",
                ContextCompat.getColor(context, R.color.default_color_avatar)
            ).setAvatarCAndBFromId(item.employeeID)
            holder.itemView.findViewById<TextView>(R.id.tvUserName).text =
                MISACommon.getFirstName(
                    item.employeeName
                        ?: ""
                )

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_reject_employee, parent, false)
        return com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder(view)
    }
}
