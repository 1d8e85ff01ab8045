/*
 * Fills each item_reject_employee row from one LeaveApplicationEntity in listItem, showing the
 * attendance employee's avatar and first name. The adapter holds the list passed in rather than a
 * copy, so changes to it show only after RecyclerView is notified.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity

import kotlinx.android.synthetic.main.item_reject_employee.view.*

class ForwardAdapter(val context: Context, val listItem: ArrayList<LeaveApplicationEntity>) : RecyclerView.Adapter<ForwardAdapter.ViewHolder>() {
    override fun getItemCount(): Int  = listItem.size

    // A null attendance gives an empty name and a null ID. Any exception while binding goes to
    // MISACommon.handleException, and that row keeps whatever it showed before.
    override fun onBindViewHolder(holder: ViewHolder, position:Int){
        try{
            val attendance : Attendance? = listItem[position].attendance
            holder.itemView.ivAvatar.setTextAvatar(
                attendance?.employeeName ?:"",
                ContextCompat.getColor(context, R.color.default_color_avatar)
            ).setAvatarCAndBFromId(attendance?.employeeID)
            holder.itemView.tvUserName.text = MISACommon.getFirstName(attendance?.employeeName ?:"")
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_reject_employee, parent, false)
        return ViewHolder(v)
    }
    // Keeps no view fields; onBindViewHolder reaches its views through the synthetic accessors on
    // itemView.
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
