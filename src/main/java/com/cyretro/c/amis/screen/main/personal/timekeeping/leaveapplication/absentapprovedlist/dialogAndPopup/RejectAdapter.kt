/*
 * Shows one row per leave application in a RecyclerView, each row holding an avatar and a first
 * name taken from the entry's attendance data. Rows are inflated from item_reject_employee, and
 * their views are looked up again on every bind.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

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
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity

class RejectAdapter(val context: Context, val listItem: ArrayList<LeaveApplicationEntity>) :
    RecyclerView.Adapter<RejectAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = listItem.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // A null attendance falls back to an empty name, and setAvatarCAndBFromId still
            // receives the possibly null employeeID. Any exception goes to
            // MISACommon.handleException, so one bad row does not stop the others from binding.
            val item = listItem[position].attendance
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(item?.employeeName
                ?: "", ContextCompat.getColor(context, R.color.default_color_avatar)).setAvatarCAndBFromId(item?.employeeID)
            holder.itemView.findViewById<TextView>(R.id.tvUserName).text = MISACommon.getFirstName(
                 item?.employeeName ?: "")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reject_employee, parent, false))
    }
}
