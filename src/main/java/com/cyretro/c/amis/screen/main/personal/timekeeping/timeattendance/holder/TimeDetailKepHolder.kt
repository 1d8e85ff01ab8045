/*
 * Draws one entry of a kip's detail list: a check icon or a title, the entry's time, a text color
 * that compares that time with timeKip, and whether the row can be tapped. bindData first splits
 * on isHaveCheck. Entries with it set show their time and stay enabled; all others show "--:--" in
 * gray on a faded, disabled row. A tap on an untimed entry goes to ItemListener.onTimeAttendance,
 * while a tap on a timed entry clears it in place. The interface also carries onClickItem, which
 * TimeAttendanceHolder calls for its option icon.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.DetailKipEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeAttendanceEntity
import com.cyretro.c.amis.data.enums.EnumTypeKip
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_time_detail_kip_attendance.view.*
import java.util.Calendar
import java.util.Date

class TimeDetailKepHolder(var listener: ItemListener) :
    ItemViewBinder<DetailKipEntity, TimeDetailKepHolder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: DetailKipEntity) {
        try {
            // The holder itself is passed so the click handler can read its position when the tap
            // happens, not when the row was bound.
            holder.bindData(holder, item, listener)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(
            inflater.inflate(R.layout.item_time_detail_kip_attendance, parent, false), listener
        )

    class Holder(itemView: View, listener: ItemListener) : RecyclerView.ViewHolder(itemView) {
        fun bindData(holder: Holder, entity: DetailKipEntity, listener: ItemListener) {
            try {
                // Comparing with true treats a null isHaveCheck as false, so such entries take the
                // disabled branch.
                if (entity.isHaveCheck == true) {
                    // isShowTimed chooses between a check icon that reflects isTimed and a plain
                    // title text.
                    if (entity.isShowTimed) {
                        itemView.tvTitle.visibility = View.GONE
                        itemView.ivCheck.visibility = View.VISIBLE
                        if (entity.isTimed) {
                            itemView.ivCheck.setImageResource(R.drawable.ic_checked_v3)
                        } else {
                            itemView.ivCheck.setImageResource(R.drawable.ic_radio_check_none)
                        }
                    } else {
                        itemView.tvTitle.visibility = View.VISIBLE
                        itemView.ivCheck.visibility = View.GONE
                        itemView.tvTitle.text = entity?.title
                    }
                    itemView.tvKep.text = entity?.time
                    // The "--:--" placeholder is never parsed; it skips the comparison and is
                    // drawn gray.
                    if (!entity.time.equals("--:--")) {
                        val compareDeadLine = Calendar.getInstance()
                        // A string that fails to parse falls back to the current moment. Only
                        // HOUR_OF_DAY and MINUTE are compared below, so the date part never
                        // matters. A null time or timeKip throws at !!, and the catch below hands
                        // it to handleException, so the rest of this bind is skipped.
                        compareDeadLine.time =
                            DateTimeUtil.convertStringToDate(entity.time!!, format = "HH:mm") ?: Date()
                        val compareKipTimed = Calendar.getInstance()
                        compareKipTimed.time =
                            DateTimeUtil.convertStringToDate(
                                entity.timeKip!!,
                                format = "HH:mm"
                            ) ?: Date()
                        // Example for a start type: time 08:05 against timeKip 08:00 is later, so
                        // a timed entry turns red. 08:00 against 08:00 stays gray because the test
                        // uses <=.
                        if (entity.typeKip == EnumTypeKip.StartTime.mType || entity.typeKip == EnumTypeKip.BreakTimeIn.mType) {
                            // Start types: gray while the time is not after the kip time
                            if ((compareDeadLine.get(Calendar.HOUR_OF_DAY) < compareKipTimed.get(Calendar.HOUR_OF_DAY)) || (compareDeadLine.get(
                                    Calendar.HOUR_OF_DAY
                                ) == compareKipTimed.get(Calendar.HOUR_OF_DAY) && compareDeadLine.get(
                                    Calendar.MINUTE
                                ) <= compareKipTimed.get(
                                    Calendar.MINUTE
                                ))
                            ) {
                                itemView.tvKep.setTextColor(itemView.context.getColor(R.color.textGray))
                            } else if (entity.isTimed) {
                                itemView.tvKep.setTextColor(itemView.context.getColor(R.color.textRed))
                            } else {
                                itemView.tvKep.setTextColor(itemView.context.getColor(R.color.textGray))
                            }
                        } else {
                            // Other types: red when timed strictly before the kip time
                            if ((compareDeadLine.get(Calendar.HOUR_OF_DAY) < compareKipTimed.get(Calendar.HOUR_OF_DAY)) || (compareDeadLine.get(
                                    Calendar.HOUR_OF_DAY
                                ) == compareKipTimed.get(Calendar.HOUR_OF_DAY) && compareDeadLine.get(
                                    Calendar.MINUTE
                                ) < compareKipTimed.get(
                                    Calendar.MINUTE
                                ))
                            ) {
                                // Example: time 16:45 against timeKip 17:00 is earlier, so a timed
                                // entry turns red. At exactly 17:00 the strict < fails, so it
                                // stays gray.
                                if (entity.isTimed) {
                                    itemView.tvKep.setTextColor(itemView.context.getColor(R.color.textRed))
                                } else {
                                    itemView.tvKep.setTextColor(itemView.context.getColor(R.color.textGray))
                                }
                            } else {
                                itemView.tvKep.setTextColor(itemView.context.getColor(R.color.textGray))
                            }
                        }

                    } else {
                        itemView.tvKep.setTextColor(itemView.context.getColor(R.color.textGray))
                    }
                    // Enabled entries get full opacity and clickability back, because a recycled
                    // view may still carry the faded, disabled state from an earlier bind.
                    itemView.lnTimeSkip.alpha = 1f
                    itemView.lnTimeSkip.isClickable = true
                    itemView.lnTimeSkip.isEnabled = true
                } else {
                    if (entity.isShowTimed) {
                        itemView.tvTitle.visibility = View.GONE
                        itemView.ivCheck.visibility = View.VISIBLE
                        itemView.ivCheck.setImageResource(R.drawable.ic_radio_check_none)
                    } else {
                        itemView.tvTitle.visibility = View.VISIBLE
                        itemView.ivCheck.visibility = View.GONE
                        itemView.tvTitle.text = entity?.title
                    }
                    // Disabled entries ignore entity.time and always show the placeholder.
                    itemView.tvKep.text = "--:--"
                    itemView.tvKep.setTextColor(itemView.context.getColor(R.color.textGray))
                    itemView.lnTimeSkip.alpha = 0.4f
                    itemView.lnTimeSkip.isClickable = false
                    itemView.lnTimeSkip.isEnabled = false
                }

                // Only entries with isShowTimed react to a tap. An untimed one asks the listener
                // to record attendance at this holder's position. A timed one is unchecked
                // locally: isTimed is set to false and the icon is swapped. The adapter is not
                // notified, so the text color is not recomputed until the next bind.
                itemView.lnTimeSkip.onClick {
                    if (entity.isShowTimed) {
                        if (!entity.isTimed) {
                            listener?.onTimeAttendance(entity, holder.position)
                        } else {
                            entity.isTimed = false
                            itemView.ivCheck.setImageResource(R.drawable.ic_radio_check_none)
                        }

                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }

        }

    }

    /**
     * onTimeAttendance comes from taps on detail entries in this binder; onClickItem comes from
     * the option icon in TimeAttendanceHolder.
     */
    interface ItemListener {
        fun onTimeAttendance(entity: DetailKipEntity?, position: Int?)
        fun onClickItem(optionView: View, entity: TimeAttendanceEntity?)
    }
}
