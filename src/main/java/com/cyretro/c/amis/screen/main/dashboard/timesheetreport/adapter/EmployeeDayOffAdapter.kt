/*
 * Fills each RecyclerView row with one day-off report entry. RecyclerView calls onCreateViewHolder
 * to inflate item_employee_day_off, then onBindViewHolder to write the entry at that position into
 * it. Binding sets the avatar text from the employee name and calls setAvatarCAndBFromId with the
 * employee ID. It then writes the leave total, the name and a "position - unit" line. Any
 * exception thrown while binding goes to MISACommon.handleException and does not leave the method.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.adapter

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
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject

import java.util.ArrayList

/**
 * The adapter never notifies itself of changes. Code that replaces or edits mListData must call a
 * RecyclerView notify method for rows to update, and getItemCount always reads the current list.
 */
class EmployeeDayOffAdapter(val context: Context, var mListData: ArrayList<ReportDayOffObject>) :
    RecyclerView.Adapter<EmployeeDayOffAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mListData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.apply {
                findViewById<AvatarView>(R.id.ivAvatarDayOffReport)
                    .setTextAvatar(
                        mListData[position].employeeName,
                        ContextCompat.getColor(context, R.color.default_color_avatar)
                    )
                    .setAvatarCAndBFromId(mListData[position].employeeID)
                // Whole totals show without a decimal part, fractional ones in full. A null total
                // shows as empty text.
                findViewById<TextView>(R.id.tvSumDayOff).text = mListData[position].totalLeave?.let {
                    // For example, 3.0 % 1.0 is 0.0 and shows "3", while 2.5 leaves 0.5 and shows
                    // "2.5".
                    if (it % 1.0 == 0.0) it.toInt().toString() else it.toString()
                } ?: ""
                findViewById<TextView>(R.id.tvDayOffStaffName).text = mListData[position].employeeName
                findViewById<TextView>(R.id.tvPositionNameAndUnit).text =
                    "${mListData[position].jobPositionName} - ${mListData[position].organizationUnitName}"
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_employee_day_off, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
