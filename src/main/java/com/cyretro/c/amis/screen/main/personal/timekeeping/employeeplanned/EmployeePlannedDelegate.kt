/*
 * Binds employee break entries (PageData) into item_employee_break_day rows for a MultiType list
 * through ItemViewBinder. onCreateViewHolder inflates the row into a plain Holder.
 * onBindViewHolder passes each item, with the binder's isPlanned flag, to Holder.bindData.
 * bindData sets the planned block's visibility, the avatar, name, job line, dates, leave type and
 * substitute.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.employeeplanned

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil.Companion.convertDateTime
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.PageData
import kotlinx.android.synthetic.main.item_employee_break_day.view.*

class EmployeePlannedDelegate(var isPlanned : Boolean): ItemViewBinder<PageData, EmployeePlannedDelegate.Holder>() {



    override fun onBindViewHolder(holder: Holder, item: PageData) {
        // isPlanned is read at bind time, so changing it affects only rows bound afterwards.
        holder.bindData(isPlanned,item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val itemView = inflater.inflate(R.layout.item_employee_break_day, parent, false)
        return Holder(itemView)
    }
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Any exception goes to MISACommon.handleException, and fields set before the failure keep
         * their new values.
         */
        fun bindData(mIsPlanned: Boolean, entity: PageData) {
            try {
                val mView = itemView
                if (mIsPlanned) {
                    mView.llPlanned.visibility = View.VISIBLE
                } else {
                    mView.llPlanned.visibility = View.GONE
                }
                // The avatar first gets the full name and the default avatar colour;
                // setAvatarCAndBFromId is then applied with the employee ID on the object that
                // setTextAvatar returns.
                mView.ivAvatar.setTextAvatar(entity.fullName, ContextCompat.getColor(mView.context, R.color.default_color_avatar)).setAvatarCAndBFromId(entity.employeeID)
                mView.tvNameEmployee.text = entity.fullName?.trim()
                // The job line is position, " - ", then unit: " Dev " with "HR" gives "Dev - HR".
                // A null or empty position uses the text_is_emty string instead.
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
