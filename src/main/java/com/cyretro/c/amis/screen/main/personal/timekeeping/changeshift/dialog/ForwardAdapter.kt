/*
 * Shows change-shift employees in a RecyclerView, one row per ChangeShiftAppEmployeeModel, using
 * the item_reject_employee layout. Each bound row gets an avatar built from the employee name and
 * the default avatar color, with setAvatarCAndBFromId applied using employeeID. It also gets a
 * label with the first name that MISACommon.getFirstName returns. The adapter reads listItem
 * directly, so that list's size and order define the rows.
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

class ForwardAdapter(
    val context: Context,
    val listItem: ArrayList<ChangeShiftAppEmployeeModel>,
) : RecyclerView.Adapter<ForwardAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_reject_employee, parent, false)
        return ViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try{
            val employeeApproved = listItem[position]

            // A null name falls back to an empty string for both the avatar text and the
            // first-name label.
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(employeeApproved.employeeName?:"",
                ContextCompat.getColor(context,R.color.default_color_avatar)).setAvatarCAndBFromId(employeeApproved.employeeID)

            holder.itemView.findViewById<TextView>(R.id.tvUserName).text = MISACommon.getFirstName(employeeApproved.employeeName?:"")

        }
        catch (e:Exception){
            // A failed bind is reported, and the row keeps whatever the reused view last showed.
            MISACommon.handleException(e)
        }
    }
}
