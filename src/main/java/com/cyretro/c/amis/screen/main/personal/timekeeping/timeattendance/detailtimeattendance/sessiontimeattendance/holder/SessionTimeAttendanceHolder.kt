/*
 * Binds each DetailKipEntity to a row that shows a title and a recorded time, and colors that time
 * by comparing it with the scheduled time in timeKip. The binder inflates the row, passes the
 * entity to Holder.bindData and reports taps to the ItemListener given to its constructor. Holder
 * writes only to the row's views, so a recycled row keeps whatever the previous bind left there
 * unless a branch overwrites it. Any exception raised while binding goes to
 * MISACommon.handleException instead of propagating.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.sessiontimeattendance.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.DetailKipEntity
import com.cyretro.c.amis.data.enums.EnumTypeKip
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_session_time_attendance.view.*
import java.util.Calendar

class SessionTimeAttendanceHolder(
    var listener: ItemListener
) : ItemViewBinder<DetailKipEntity, SessionTimeAttendanceHolder.Holder>() {

    interface ItemListener {
        fun onClickItem(entity: DetailKipEntity?, postion: Int)
    }

    /**
     * The click handler is replaced on every bind so it captures the entity now shown in this row.
     * The position is read when the tap happens, not when the row is bound.
     */
    override fun onBindViewHolder(holder: Holder, item: DetailKipEntity) {
        try {
            holder.bindData(item)
            holder.itemView.onClick {
                listener.onClickItem(
                    item,
                    holder.position
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val rootView = inflater.inflate(
            R.layout.item_session_time_attendance,
            parent, false
        )
        return Holder(rootView)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(entity: DetailKipEntity) {
            try {
                // Only a true isHaveCheck shows the row, so false and null both hide it through
                // lnTimeSkip. Hidden rows keep the title, time and color from their last bind.
                if (entity.isHaveCheck == true) {
                    itemView.tvTitle.text = entity.title
                    itemView.tvTime.text = entity.time
                    when {
                        // "--:--" marks a missing time, which is shown gray and is not parsed.
                        !entity.time.equals("--:--") -> {
                            // Both strings are parsed as HH:mm and only hour of day and minute are
                            // compared, so the date part has no effect.
                            val timeCheckIn = Calendar.getInstance()
                            timeCheckIn.time =
                                DateTimeUtil.convertStringToDate(
                                    entity.time!!,
                                    format = "HH:mm"
                                )
                            val timeStart = Calendar.getInstance()
                            timeStart.time =
                                DateTimeUtil.convertStringToDate(
                                    entity.timeKip!!,
                                    format = "HH:mm"
                                )
                            // Start and break-in rows are late only when the recorded time is
                            // strictly after the scheduled one. For 08:05 against 08:00 the hours
                            // are equal and 5 > 0, so the time turns red, while 08:00 stays gray.
                            if (entity.typeKip == EnumTypeKip.StartTime.mType || entity.typeKip == EnumTypeKip.BreakTimeIn.mType) {
                                // Checking in after the scheduled time is shown in red
                                if (timeCheckIn[Calendar.HOUR_OF_DAY] > timeStart[Calendar.HOUR_OF_DAY] ||
                                    (timeCheckIn[Calendar.HOUR_OF_DAY] == timeStart[Calendar.HOUR_OF_DAY]
                                            && timeCheckIn[Calendar.MINUTE] > timeStart[Calendar.MINUTE])
                                ) {
                                    itemView.tvTime.setTextColor(itemView.context.getColor(R.color.textRed))
                                } else {
                                    itemView.tvTime.setTextColor(itemView.context.getColor(R.color.textGray))
                                }
                            } else {
                                // Checking out before the scheduled time is shown in red
                                if (timeCheckIn[Calendar.HOUR_OF_DAY] <= timeStart[Calendar.HOUR_OF_DAY]
                                    && (timeCheckIn[Calendar.HOUR_OF_DAY] != timeStart[Calendar.HOUR_OF_DAY]
                                            || timeCheckIn[Calendar.MINUTE] < timeStart[Calendar.MINUTE])
                                ) {
                                    // This branch is reached only when the recorded time is
                                    // strictly before the scheduled one. For 17:30 against 18:00,
                                    // 17 <= 18 and 17 != 18, so the time turns red. For 18:00
                                    // against 18:00 the minute test fails, so it stays gray.
                                    itemView.tvTime.setTextColor(itemView.context.getColor(R.color.textRed))
                                } else {
                                    itemView.tvTime.setTextColor(itemView.context.getColor(R.color.textGray))
                                }
                            }
                        }

                        else -> {
                            // Every visible branch sets the color explicitly, so a recycled row
                            // does not keep red from an earlier item.
                            itemView.tvTime.setTextColor(itemView.context.getColor(R.color.textGray))
                        }
                    }
                    itemView.lnTimeSkip.visibility = View.VISIBLE
                } else {
                    itemView.lnTimeSkip.visibility = View.GONE
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
