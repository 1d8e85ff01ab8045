/*
 * Binds one timesheet shift entry into a row with a time line (tvTimeIn), a content line
 * (tvContent) and a status icon. The binder's settings drive each bind: onBindViewHolder passes
 * isShowDetail into Holder.bindData, while the inner Holder reads following and the click consumer
 * straight from the binder. Every bind first resets the text colour and icon visibility, because a
 * recycled row may still carry values from another item. Exceptions in each step go to
 * MISACommon.handleException, which leaves the row partly bound.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_content_detail_time_sheet.view.*
import java.text.DecimalFormat
import java.text.SimpleDateFormat

class ContentDetailTimeSheetViewHolder : ItemViewBinder<ContentTimeSheetEntity, ContentDetailTimeSheetViewHolder.Holder>() {
    /**
     * Called with the bound item when its row is tapped; while null, taps do nothing even though a
     * listener is still set.
     */
    var consumer: ((data: ContentTimeSheetEntity) -> Unit)? = null
    /**
     * Read at each bind: true shows check-in and check-out times, false shows the description
     * built by showDescriptionTime; a change affects only rows bound afterwards.
     */
    var isShowDetail: Boolean = true
    /**
     * True keeps tvContent on workingShiftName; false swaps it for a status label or an hours
     * total, and in detail mode blanks the time line.
     */
    var following: Boolean = true
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * isShowDetail arrives as a parameter, but following is read from the enclosing binder,
         * which is why Holder is an inner class.
         */
        fun bindData(item: ContentTimeSheetEntity, isShowDetail: Boolean) {
            try {
                itemView.run {
                    // Reset needed because showDescriptionTime may have left red, blue or orange
                    // text on this recycled view; the icon is made visible again since summary
                    // rows hide it.
                    tvTimeIn.setTextColor(ContextCompat.getColor(itemView.context, R.color.textBlack))
                    ivIcon.visibility = View.VISIBLE
                    tvContent.text = item.workingShiftName
                    if (isShowDetail) {
                        // && binds tighter than ||, so the line is blank when both startTime and
                        // endTime are blank, or whenever following is false; the times shown below
                        // come from checkStartTime and checkEndTime instead.
                        if (item.startTime.isNullOrEmptyOrBlankValue() && item.endTime.isNullOrEmptyOrBlankValue() || !following) {
                            tvTimeIn.text = ""
                        } else {
                            // A value that does not match the pattern makes parse throw. It is
                            // logged and that end is treated as missing.
                            val inTime = item.checkStartTime?.let {
                                try {
                                    // Only the time of day is kept, e.g. a check-in at 08:05
                                    // becomes "08:05"; a new formatter is built for each call.
                                    DateTimeUtil.convertDateToString(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").parse(it), "HH:mm")
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                    null
                                }
                            } ?: ""
                            val outTime = item.checkEndTime?.let {
                                try {
                                    DateTimeUtil.convertDateToString(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").parse(it), "HH:mm")
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                    null
                                }
                            } ?: ""
                            // "--" appears when neither check time yields text, even though a
                            // start or end time exists; one missing side gives e.g. "08:05 - ".
                            if (inTime.isEmpty() && outTime.isEmpty()) {
                                tvTimeIn.text = "--"
                            } else {
                                tvTimeIn.text = "%s - %s".format(inTime, outTime)
                            }
                        }
                    } else {
                        showDescriptionTime(itemView.context, tvTimeIn, item)
                    }
                    // display icon
                    if (item.isTimeSheetSummaryType) {
                        ivIcon.visibility = View.GONE
                        if (following) {
                            tvContent.text = item.workingShiftName
                        } else {
                            tvContent.text = "%s %s".format(DecimalFormat("#.##").format(item.working ?: 0.0), itemView.context.getString(R.string.hours))
                        }
                        return
                    }
                    when {
                        (item.working ?: 0.0) > 0.0 && (item.working ?: 0.0) <= (item.workingRate ?: 0.0) / 2 -> {
                            ivIcon.setImageResource(R.drawable.ic_check_haft)
                            if (following) {
                                tvContent.text = item.workingShiftName
                            } else {
                                tvContent.text = itemView.context.getString(R.string.check_half)
                            }
                        }
                        (item.working ?: 0.0) > (item.workingRate ?: 0.0) / 2 -> {
                            ivIcon.setImageResource(R.drawable.ic_check_full)
                            if (following) {
                                tvContent.text = item.workingShiftName
                            } else {
                                tvContent.text = itemView.context.getString(R.string.checl_full)
                            }
                        }
                        // The two branches above catch every positive working, so this branch is
                        // reached only for day type 3 with a positive totalLeave.
                        item.dayType == 3 && ((item.working ?: 0.0) > 0.0 || (item.totalLeave ?: 0.0) > 0.0) -> {
                            ivIcon.setImageResource(R.drawable.ic_check_full)
                            if (following) {
                                tvContent.text = item.workingShiftName
                            } else {
                                tvContent.text = itemView.context.getString(R.string.checl_full)
                            }
                        }
                        else -> {
                            // Covers no positive working and no qualifying leave, including rows
                            // where every value is null.
                            ivIcon.setImageResource(R.drawable.ic_un_check2)
                            if (following) {
                                tvContent.text = item.workingShiftName
                            } else {
                                tvContent.text = itemView.context.getString(R.string.un_check)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        /**
         * Priority is attendance type name (red), then a positive mission allowance (blue), then
         * the break and timing lines (orange). Null or zero fields are skipped, e.g.
         * firstOutBreakTime 10 and lastInTime 5 give "<first out break label>: 10'" and "<last in
         * label>: 5'" on two lines.
         */
        private fun showDescriptionTime(context: Context, tvTimeIn: AppCompatTextView?, item: ContentTimeSheetEntity) {
            try {
                when {
                    item.attendanceTypeName != null -> {
                        tvTimeIn?.text = item.attendanceTypeName
                        tvTimeIn?.setTextColor(ContextCompat.getColor(context, R.color.textRed))
                    }
                    (item.totalMissionAllowance ?: 0.0) > 0.0 -> {
                        tvTimeIn?.text = context.getString(R.string.mission_allowance)
                        tvTimeIn?.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
                    }
                    else -> {
                        val stringBuilder = StringBuilder()
                        if (item.firstOutBreakTime != null && item.firstOutBreakTime != 0) {
                            stringBuilder.append(context.getString(R.string.first_out_break_time))
                                .append(":").append(" ").append(item.firstOutBreakTime.toString())
                                .append("'")
                            // A newline is added only when a later field will print, so the text
                            // never ends with a line break.
                            if ((item.lastInBreakTime != null && item.lastInBreakTime != 0) || (item.lastInTime != null && item.lastInTime != 0) || (item.firstOutTime != null && item.firstOutTime != 0)) stringBuilder.append(
                                    "\n"
                                )
                        }
                        if (item.lastInBreakTime != null && item.lastInBreakTime != 0) {
                            stringBuilder.append(context.getString(R.string.last_in_break_time))
                                .append(":").append(" ").append(item.lastInBreakTime.toString())
                                .append("'")

                            if ((item.lastInTime != null && item.lastInTime != 0) || (item.firstOutTime != null && item.firstOutTime != 0)) stringBuilder.append(
                                    "\n"
                            )
                        }
                        if (item.lastInTime != null && item.lastInTime != 0) {
                            stringBuilder.append(context.getString(R.string.last_in_time))
                                .append(":").append(" ").append(item.lastInTime.toString()).append("'")
                            if (item.firstOutTime != null && item.firstOutTime != 0) stringBuilder.append(
                                    "\n"
                            )
                        }
                        if (item.firstOutTime != null && item.firstOutTime != 0) stringBuilder.append(
                            context.getString(R.string.first_out_time)
                        ).append(":").append(" ").append(item.firstOutTime.toString()).append("'")
                        tvTimeIn?.text = stringBuilder.toString()
                        // A fixed hex colour is used here, unlike the resource colours in the
                        // other branches.
                        tvTimeIn?.setTextColor(Color.parseColor("#ff6f00"))
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * The listener is set again on each bind so that the lambda captures the item now shown, not
     * one from an earlier use of this recycled view.
     */
    override fun onBindViewHolder(holder: Holder, item: ContentTimeSheetEntity) {
        try {
            holder.bindData(item, isShowDetail)
            holder.itemView.setOnClickListener {
                consumer?.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent still supplies
     * the layout params.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_content_detail_time_sheet, parent, false))
    }
}
