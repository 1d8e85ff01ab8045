/*
 * Fills contact rows with an employee's name, job position or unit, and avatar, and sends a tapped
 * employee to clickConsumer. listData is read directly and never copied, so changes to it show
 * only after the caller notifies the adapter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee

class ApprovalEmployeeAdapter(
    val listData: ArrayList<AttendanceEmployee>,
    val clickConsumer: (AttendanceEmployee) -> Unit) :
    RecyclerView.Adapter<ApprovalEmployeeAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemListModel = listData[position]
        holder.itemView.apply {
            // The call icon from the shared contact layout is hidden on every row.
            findViewById<AppCompatImageView>(R.id.ivCall).visibility = View.GONE
            // Only the shown name is trimmed; the avatar below gets the raw name.
            findViewById<TextView>(R.id.tvName).text = itemListModel.employeeName?.trim()
            // For example, a null job position with unit "Sales" shows "Sales"; if both are null
            // the text is empty.
            findViewById<TextView>(R.id.tvOrganization).text = itemListModel.jobPositionName
                ?: itemListModel.organizationUnitName?:""
            // The avatar gets text from the name in the default avatar colour, then
            // setAvatarCAndBFromId is applied with employeeID.
            findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                itemListModel.employeeName, ContextCompat.getColor(
                    context,
                    R.color.default_color_avatar
                )
            ).setAvatarCAndBFromId(itemListModel.employeeID)
        }
        holder.itemView.setOnClickListener {
            // Sends the item captured at bind time, not a new lookup by position.
            clickConsumer.invoke(itemListModel)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_contact,
            parent, false
        )
        return ViewHolder(view)
    }
}
