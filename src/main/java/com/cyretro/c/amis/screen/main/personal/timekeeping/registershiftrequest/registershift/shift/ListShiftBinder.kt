/*
 * Renders one day of shift registration as a card: a heading with the localized weekday and the
 * date as dd/MM/yyyy, above a vertical inner list of that day's shifts. Each bind builds a fresh
 * ShiftAdapter over the item's listWorkingShift and replaces the inner RecyclerView's adapter and
 * layout manager. Selection callbacks from that adapter are reduced to the card's date and passed
 * to the selectShift function given to the constructor.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import kotlinx.android.synthetic.main.item_list_shift.view.*
import java.util.Calendar
import java.util.Date

class ListShiftBinder(
    private val selectShift: (date: Date) -> Unit,
) : ItemViewBinder<DateWithListWorkingShift, ListShiftBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_list_shift, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, dateWithListWorkingShift: DateWithListWorkingShift) {

        try {
            // Whatever the adapter passes to its callback is dropped, so the caller only learns
            // this item's date.
            val adapter = ShiftAdapter(dateWithListWorkingShift.listWorkingShift) {
                selectShift.invoke(dateWithListWorkingShift.date)
            }

            holder.itemView.apply {
                // Nested scrolling is switched off on the container named nested before the inner
                // list is attached.
                nested.isNestedScrollingEnabled = false
                rvData.adapter = adapter
                rvData.layoutManager =
                    LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)

                // Set Day String
                val cal = Calendar.getInstance()
                cal.time = dateWithListWorkingShift.date
                // For a Monday item this yields the monday_str text, a comma and a space, then the
                // date as dd/MM/yyyy.
                tvDate.text = String.format(
                    "%s, %s",
                    getDayInWeek(cal, context), DateTimeUtil.convertDateToString(
                        dateWithListWorkingShift.date,
                        "dd/MM/yyyy"
                    )
                )
            }

        } catch (ex : Exception){
            // An exception anywhere in binding goes to MISACommon.handleException, and the row may
            // be left only partly bound.
            MISACommon.handleException(ex)
        }


    }

    private fun getDayInWeek(c : Calendar, context : Context) : String {
        return when(c.get(Calendar.DAY_OF_WEEK)){
            Calendar.SUNDAY -> context.getString(R.string.sunday_str)
            Calendar.MONDAY -> context.getString(R.string.monday_str)
            Calendar.TUESDAY -> context.getString(R.string.tuesday_str)
            Calendar.WEDNESDAY -> context.getString(R.string.wednesday_str)
            Calendar.THURSDAY -> context.getString(R.string.thursday_str)
            Calendar.FRIDAY -> context.getString(R.string.friday_str)
            Calendar.SATURDAY -> context.getString(R.string.saturday_str)
            else -> {
                // DAY_OF_WEEK only returns SUNDAY through SATURDAY, so this branch exists just to
                // make the when complete.
                context.getString(R.string.sunday_str)
            }

        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
