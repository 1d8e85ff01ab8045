/*
 * Shows employees from a FrequencyDetailObject list as rows inflated from the day-off employee
 * layout. onCreateViewHolder only inflates the row, and onBindViewHolder fills every field by
 * finding views inside it, so the holder keeps no bound state of its own. The rows come from
 * mData, which the fragment fills through setNewData and addAll.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.frequencydetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailObject

class ReportFrequencyDetailAdapter(context: Context) : BaseListAdapter<FrequencyDetailObject, ReportFrequencyDetailAdapter.ViewHolder>(context) {
    class ViewHolder(itemView: View) : BaseViewHolder<ReportFrequencyObject>(itemView) {
        override fun bindData(entity: ReportFrequencyObject, position: Int) {
        }
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // mData is the base adapter's list; an index out of range or a failed view lookup
            // throws into the catch below, so that row keeps whatever its views last held.
            val item = mData[position]
            holder.itemView.run {
                this.findViewById<AvatarView>(R.id.ivAvatarDayOffReport).apply {
                    // When MISACommon.isMisa() is true the avatar text and the name line use
                    // fullName, otherwise employeeName; the avatar is then passed employeeID
                    // through setAvatarCAndBFromId.
                    setTextAvatar(
                        text = if (!MISACommon.isMisa()) item.employeeName else item.fullName,
                        colorInt = ContextCompat.getColor(holder.itemView.context, R.color.default_color_avatar)
                    ).setAvatarCAndBFromId(id = item.employeeID)
                }
                this.findViewById<TextView>(R.id.tvDayOffStaffName).text = if (!MISACommon.isMisa()) item.employeeName else item.fullName
                this.findViewById<TextView>(R.id.tvPositionNameAndUnit).text = StringBuilder().append(item.jobPositionName).append(" - ").append(item.organizationUnitName).toString()
                // The shared row layout has a day total that this list does not show, so it is
                // hidden on every bind.
                this.findViewById<TextView>(R.id.tvSumDayOff).visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int)
            : ViewHolder {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_employee_day_off, viewGroup, false)
        return ViewHolder(view)
    }
}
