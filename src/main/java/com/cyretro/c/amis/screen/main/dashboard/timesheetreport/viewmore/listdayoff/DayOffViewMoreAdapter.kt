/*
 * Binds ReportDayOffObject rows to item_employee_day_off cards in a RecyclerView. The rows come
 * from BaseListAdapter's mData. onCreateViewHolder only inflates the card. All field binding is
 * done in onBindViewHolder: an avatar built from the employee's name and ID, the formatted leave
 * total, the name, and a "position - unit" line. Any exception during binding is passed to
 * MISACommon.handleException, so one bad row does not crash the list.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewmore.listdayoff

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import kotlinx.android.synthetic.main.item_employee_day_off.view.*

class DayOffViewMoreAdapter(context: Context) :
    BaseListAdapter<ReportDayOffObject, DayOffViewMoreAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_employee_day_off, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    class ViewHolder(itemView: View) : BaseViewHolder<ReportDayOffObject>(itemView) {
        /**
         * Left empty on purpose, since the adapter's onBindViewHolder fills the views directly.
         */
        override fun bindData(entity: ReportDayOffObject, position: Int) {
        }
    }

    /**
     * @param holder
     * @param position
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // An index outside mData throws here; the catch below handles it.
            val dayOffObject = mData[position]
            with(holder.itemView) {
                with(dayOffObject) {
                    ivAvatarDayOffReport.setTextAvatar(
                        employeeName,
                        ContextCompat.getColor(context, R.color.default_color_avatar)
                    )
                        .setAvatarCAndBFromId(employeeID)
                    // Whole totals show without a decimal part, fractional ones in full. A null
                    // totalLeave shows as empty text.
                    tvSumDayOff.text = this.totalLeave?.let {
                        // For example, 3.0 % 1.0 is 0.0, so it shows "3"; 2.5 % 1.0 is 0.5, so it
                        // shows "2.5".
                        if (it % 1.0 == 0.0) it.toInt().toString() else it.toString()
                    } ?: ""
                    tvDayOffStaffName.text = employeeName
                    // If either name is a nullable value and null, the Kotlin string template
                    // prints the word "null".
                    tvPositionNameAndUnit.text = "$jobPositionName - $organizationUnitName"
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
