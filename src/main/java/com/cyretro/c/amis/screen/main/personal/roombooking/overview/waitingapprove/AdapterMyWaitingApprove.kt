/*
 * Binds room-booking events into rows showing the event text, a "room - area" location and a day,
 * date and time line, and passes row taps to the caller. Rows are inflated in onCreateViewHolder,
 * which also resets the shared currentCalendar to the present moment. onBindViewHolder then parses
 * each event's start and end strings and compares the start day with that calendar. The result
 * picks either the "today" label or a weekday name from getDayOfWeek.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.overview.waitingapprove

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.Event
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * list is read directly by position and size, so after any change to it a notify call is needed
 * for the rows to match.
 */
class AdapterMyWaitingApprove(
    val list: ArrayList<Event>,
    val clickConsumer: (Event) -> Unit
) : RecyclerView.Adapter<AdapterMyWaitingApprove.ViewHolder>() {
    /**
     * Reference "now" for the today check. It is only updated when a view holder is created, so
     * bound rows compare against the time of the latest inflation, not the time of binding.
     */
    val currentCalendar: Calendar = Calendar.getInstance()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = list[position]
        holder.itemView.setOnClickListener {
            // The tapped view goes to the shared disable helper before the event is handed to
            // clickConsumer.
            MISACommon.disableView(it)
            clickConsumer.invoke(event)
        }

        with(holder) {
            with(itemView) {
                // Hides the separator only on the final row: with 4 events, the row at index 3 has
                // no divider.
                findViewById<View>(R.id.divider).visibility =
                    if (holder.adapterPosition == list.size - 1) View.GONE else View.VISIBLE

                findViewById<TextView>(R.id.tvName).text = event.text

                findViewById<TextView>(R.id.tvLocation).text =
                    String.format("%s - %s", event.roomName, event.areaName)

                // Start and end strings are parsed with an ISO-style pattern that carries
                // milliseconds and an offset. A missing date is passed on as an empty string.
                val fromDateTime =
                    DateTimeUtil.convertStringToDate(
                        event.startDate ?: "",
                        Locale.getDefault(),
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                    )
                val toDateTime =
                    DateTimeUtil.convertStringToDate(
                        event.endDate ?: "",
                        Locale.getDefault(),
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                    )
                val calendar = Calendar.getInstance()
                calendar.time = fromDateTime
                // Builds "<day label>, dd/MM/yyyy HH:mm - HH:mm". The date and first time come
                // from the start and the last time from the end, so a start at 09:00 and an end at
                // 10:30 give a line ending in "09:00 - 10:30".
                findViewById<TextView>(R.id.tvTime).text =
                    String.format(
                        "%s, %s %s - %s", kotlin.run {
                            // "Today" only when both the day and the year match the current date
                            if (calendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                                calendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(
                                    Calendar.DAY_OF_YEAR
                                )
                            )
                                context.getString(R.string.today)
                            else
                                getDayOfWeek(context, fromDateTime)
                        },
                        DateTimeUtil.convertDateToString(fromDateTime, "dd/MM/yyyy"),
                        DateTimeUtil.convertDateToString(fromDateTime, "HH:mm"),
                        DateTimeUtil.convertDateToString(toDateTime, "HH:mm")
                    )
            }
        }
    }

    /**
     * Maps the Calendar weekday of the given date to its localized string. Any other value, or any
     * exception after it is passed to the shared handler, falls back to the Sunday string. Callers
     * pass the start time here, despite the parameter name.
     */
    private fun getDayOfWeek(context: Context, toDateTime: Date?): String {
        return try {
            val calendar = Calendar.getInstance()
            calendar.time = toDateTime
            when (calendar.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> context.getString(R.string.sunday_str)
                Calendar.MONDAY -> context.getString(R.string.monday_str)
                Calendar.TUESDAY -> context.getString(R.string.tuesday_str)
                Calendar.WEDNESDAY -> context.getString(R.string.wednesday_str)
                Calendar.THURSDAY -> context.getString(R.string.thursday_str)
                Calendar.FRIDAY -> context.getString(R.string.friday_str)
                Calendar.SATURDAY -> context.getString(R.string.saturday_str)
                else -> context.getString(R.string.sunday_str)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            context.getString(R.string.sunday_str)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Refreshes the reference time that the today check in onBindViewHolder uses.
        currentCalendar.time = Date()
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_my_waiting_approve, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
