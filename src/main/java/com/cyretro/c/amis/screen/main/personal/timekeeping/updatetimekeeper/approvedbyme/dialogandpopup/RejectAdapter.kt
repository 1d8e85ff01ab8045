/*
 * Shows a list of UpdateTimekeeper entries as a row of employee avatars, each with a first name,
 * in a RecyclerView. onCreateViewHolder inflates item_reject_employee for each row, and
 * onBindViewHolder fills that row's avatar and name from the entry at the same position. The list
 * passed in is shown exactly as given, so its order and contents decide what appears.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup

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
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper

class RejectAdapter(
    val context: Context,
    val listItem: ArrayList<UpdateTimekeeper>
) : RecyclerView.Adapter<com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder>() {
    /**
     * Row count follows listItem directly, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(
        holder: com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder,
        position: Int
    ) {
        try {
            val timekeeper = listItem[position]
            // The avatar shows text built from the employee name, using an empty string when the
            // name is null, on the default avatar colour; it is then coloured from employeeID.
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                timekeeper.employeeName.orEmpty(),
                ContextCompat.getColor(context, R.color.default_color_avatar)
            ).setAvatarCAndBFromId(timekeeper.employeeID)
            // Only the first name is shown, taken from the full name by MISACommon.getFirstName.
            holder.itemView.findViewById<TextView>(R.id.tvUserName).text =
                MISACommon.getFirstName(timekeeper.employeeName.orEmpty())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val v =
            LayoutInflater.from(context).inflate(R.layout.item_reject_employee, parent, false)
        return com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
