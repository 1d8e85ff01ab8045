/*
 * Shows timesheet day entries as small colored cells in a RecyclerView. Each
 * ContentTimeSheetEntity in mData gets a background and a short label: worked hours for summary
 * entries, otherwise "+", "-" or "--". onCreateViewHolder inflates the cell, and onBindViewHolder
 * finds the item by position and hands drawing to Holder.bindData. Tapping a cell posts a
 * TimeSheetCalendarEvent, carrying the item and its timeSheetEntity, on the default EventBus.
 * Exceptions during binding go to MISACommon.handleException instead of propagating.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.c.amis.events.TimeSheetCalendarEvent
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.item_calendar_detail.view.*
import org.greenrobot.eventbus.EventBus

/**
 * Description: Adapter cho danh sách chấm công trong bảng chi tiết chấm công
 *
 */
class CalendarDetailAdapter(context: Context) :
    BaseListAdapter<ContentTimeSheetEntity, CalendarDetailAdapter.Holder>(context) {

    /**
     * onCreateViewHolder.
     *
     * @param viewGroup viewGroup
     * @param viewType loại view của item
     *
     * @return Holder
     *
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): Holder {
        // The parent is passed so the item gets its layout params, and attachToRoot is false
        // because the RecyclerView attaches the view itself.
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_calendar_detail, viewGroup, false)
        return Holder(view)
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    /**
     * onBindViewHolder.
     *
     * @param holder holder
     * @param position position
     *
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        try {
            // An invalid position throws here and is caught below, so the recycled view keeps
            // whatever it last displayed.
            val item = mData[position]
            holder.bindData(item)
            // The listener is set again on every bind, so a recycled view posts the event for its
            // current item rather than an earlier one.
            holder.itemView.setOnClickListener {
                EventBus.getDefault().post(TimeSheetCalendarEvent(item.timeSheetEntity,item))
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Holds one cell view and sets its rlRoot background and tvContent text from a single entry.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Hiển thị dữ liệu lên item
         *
         * @param item dữ liệu của item
         *
         */
        @SuppressLint("SetTextI18n")
        fun bindData(item: ContentTimeSheetEntity) {
            try {
                // Resets the text size on every bind because the summary branch shrinks it to 13
                // and views are recycled between positions.
                itemView.tvContent.setTextSize(15.0f)
                if (item.isTimeSheetSummaryType) {
                    // Elvis binds tighter than the comparison, so a null working counts as 0.0 and
                    // falls to the gray "--" cell.
                    if (item.working ?: 0.0 > 0.0) {
                        itemView.rlRoot.background =
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.backgroud_blue2_radius_4dp
                            )
                        // "#.##" drops trailing zeros and keeps at most two decimals, and the
                        // replace turns a locale comma into a dot: 8.0 gives "8h", 7.333 gives
                        // "7.33h" and 7.5 gives "7.5h".
                        itemView.tvContent.text =  (DecimalFormat("#.##").format(item.working?:0.0) + "h").replace(",", ".")
                        itemView.tvContent.setTextSize(13.0f)
                    } else {
                        itemView.rlRoot.background =
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.backgroud_gray_radius_4dp
                            )
                        itemView.tvContent.text = "--"
                    }
                } else {
                    // Positive work up to half the rate gives an orange "-". For example, working
                    // 0.5 with workingRate 1.0 passes because 0 < 0.5 <= 0.5.
                    if (0.0 < item.working ?: 0.0 && item.working ?: 0.0 <= (item.workingRate
                            ?: 0.0) / 2
                    ) {
                        itemView.rlRoot.background =
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.background_orange_radius_4dp
                            )
                        itemView.tvContent.text = "-"
                    } else if (item.dayType != null && item.dayType == 3 &&
                        item.working ?: 0.0 == (item.workingRateHoliday
                            ?: 0.0) / 2
                    ) {
                        // For dayType 3, working exactly half of workingRateHoliday gives orange,
                        // e.g. 0.5 against 1.0; equality is compared on doubles.
                        itemView.rlRoot.background =
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.background_orange_radius_4dp
                            )
                        itemView.tvContent.text = "-"
                    } else if (item.dayType != null && item.dayType == 3 && (item.totalLeave
                            ?: 0.0) > 0.0 && (item.working ?: 0.0) == 0.0
                    ) {
                        // For dayType 3 with leave taken and no work, the cell shows a green "+".
                        itemView.rlRoot.background =
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.backgroud_green_radius_4dp
                            )
                        itemView.tvContent.text = "+"
                    } else if (item.working ?: 0.0 > (item.workingRate ?: 0.0) / 2) {
                        // Work above half the rate is green, e.g. 0.75 against workingRate 1.0.
                        // Any positive working value is settled by this branch or the first one.
                        itemView.rlRoot.background =
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.backgroud_green_radius_4dp
                            )
                        itemView.tvContent.text = "+"
                    } else if (item.dayType == null || item.dayType != 3) {
                        // Only entries whose working is zero or less (null counts as zero) reach
                        // this point, so a non-3 dayType with no work is gray.
                        itemView.rlRoot.background =
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.backgroud_gray_radius_4dp
                            )
                        itemView.tvContent.text = "--"
                    } else {
                        // Only dayType 3 entries with working at or below zero get here. Green
                        // needs working minus totalLeave to equal exactly 1.0; other cases with a
                        // positive value go orange.
                        if ((item.working ?: 0.0) > 0.0 || (item.totalLeave ?: 0.0) > 0.0) {
                            if ((item.working ?: 0.0) - (item.totalLeave ?: 0.0) == 1.0) {
                                itemView.rlRoot.background =
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.backgroud_green_radius_4dp
                                    )
                                itemView.tvContent.text = "+"
                            } else {
                                itemView.rlRoot.background =
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.background_orange_radius_4dp
                                    )
                                itemView.tvContent.text = "-"
                            }
                        } else {
                            // For dayType 3 entries with neither positive work nor positive leave,
                            // the cell is gray "--".
                            itemView.rlRoot.background =
                                ContextCompat.getDrawable(
                                    itemView.context,
                                    R.drawable.backgroud_gray_radius_4dp
                                )
                            itemView.tvContent.text = "--"
                        }
                    }
                }
            } catch (ex: Exception) {
                // A failure while drawing is reported, and the cell may be left partly updated
                // from its earlier content.
                MISACommon.handleException(ex)
            }
        }
    }
}
