/*
 * Shows employee break entries (PageData) as item_employee_break_day rows in a BaseListAdapter.
 * onCreateViewHolder inflates the row. onBindViewHolder takes the item at the position from mData
 * and passes it, with the adapter's isPlanned flag, to bindDataV2, which fills every field. The
 * base findViewByID and binData hooks stay empty, so all binding goes through bindDataV2.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.employeeplanned

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.DateTimeUtil.Companion.convertDateTime
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.PageData
import kotlinx.android.synthetic.main.item_employee_break_day.view.*

class EmployeeBreakAdapter(context: Context, var isPlanned: Boolean) : BaseListAdapter<PageData, EmployeeBreakAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
       val data = (mData?.get(position)) as PageData
        // isPlanned is read at bind time, so changing it affects only rows bound after the change.
        viewHolder.bindDataV2(isPlanned, data)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_employee_break_day, viewGroup, false))

    }

    class ViewHolder(itemView: View) : BaseListViewHolder<PageData>(itemView) {
        override fun findViewByID(itemView: View) {

        }

        override fun binData(entity: PageData, position: Int) {

        }

        /**
         * Fills one row, with mIsPlanned showing or hiding the llPlanned block. Any exception goes
         * to MISACommon.handleException, and fields set before the failure keep their new values.
         */
        fun bindDataV2(mIsPlanned: Boolean, entity: PageData) {
            try {
                val mView = itemView
                if (mIsPlanned) {
                    mView.llPlanned.visibility = View.VISIBLE
                } else {
                    mView.llPlanned.visibility = View.GONE
                }
                mView.ivAvatar.setTextAvatar(entity.fullName, ContextCompat.getColor(mView.context, R.color.default_color_avatar)).setAvatarCAndBFromId(entity.employeeID)
                mView.tvNameEmployee.text = entity.fullName?.trim()
                // Builds the job line as position, then " - ", then unit. For example,
                // jobPositionName " Dev " with organizationUnitName "HR" gives "Dev - HR". A null
                // or empty position puts the text_is_emty string in its place.
                StringBuilder().apply {
                    if (entity.jobPositionName.isNullOrEmpty()) {
                        append(mView.context.getString(R.string.text_is_emty))
                    } else {
                        append(entity.jobPositionName?.trim())
                    }

                    StringBuilder("${entity.jobPositionName?.trim()}")
                    append(" - ").append("${entity.organizationUnitName?.trim()}")
                }.let {
                    mView.tvJobPosition.text = it
                }
                // A null date sets the text to null, which shows as empty; otherwise the timestamp
                // is formatted as day/month/year hours:minutes.
                mView.tvFromDate.text = entity.fromDate?.let { convertDateTime(it, "dd/MM/yyyy HH:mm") }
                mView.tvToDate.text = entity.toDate?.let { convertDateTime(it, "dd/MM/yyyy HH:mm") }
                mView.tvHoliday.text = entity.attendanceTypeName?.trim()

                // A null or empty substitute name falls back to the text_is_emty string.
                if((entity.substituteName ?: "" ).isNotEmpty()){
                    mView.tvNameSubstitute.text =entity.substituteName
                }else{
                    mView.tvNameSubstitute.text =mView.context.getString(R.string.text_is_emty)
                }

            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }


    }
}
