/*
 * Lays out a period's days in a seven-column grid under a month title, and lists inside each day
 * cell the time-sheet contents whose date matches that day. init fills days, with leading nulls as
 * blank cells, and setCount stores the entries. Both refresh the grid, so either may be called
 * first. Each bound cell builds its own inner list from contentsOf, which parses the matching
 * entries' JSON again on every bind.
 */
package com.cyretro.c.amis.customview.customcalendar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter.CalendarDetailAdapter
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The time sheet as a month calendar: one cell a day from the period's start to its end, each
 * listing that day's time keeping entries (CalendarDetailAdapter, whose rows open the day).
 */
class CalendarPickerCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    enum class SelectionMode { SINGLE, MULTIPLE, RANGE }

    private val tvMonth: TextView
    private val rvDays: RecyclerView
    /**
     * A null marks a blank cell before the first day. DayAdapter hides it but keeps its space.
     */
    private val days = arrayListOf<Date?>()
    private var entries: List<TimeSheetEntity> = listOf()
    private var mode = SelectionMode.SINGLE

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_calendar_picker, this, true)
        tvMonth = findViewById(R.id.tvMonth)
        rvDays = findViewById(R.id.rvDays)
        // Seven columns, one per weekday, so a day's column is its position modulo 7.
        rvDays.layoutManager = GridLayoutManager(context, 7)
        rvDays.adapter = DayAdapter()
    }

    /** Shows the days from start to end; cells before the first day keep the week's columns. */
    fun init(start: Date, end: Date, monthFormat: SimpleDateFormat, count: Int): CalendarPickerCustomView {
        tvMonth.text = monthFormat.format(start)
        days.clear()
        // Start's time of day is kept, so the loop below compares whole instants. end's own day is
        // included only when that time of day is not after end.
        val calendar = Calendar.getInstance().apply { time = start }
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 puts Monday in
        // column 0 and Sunday in column 6. For example, a period starting on Wednesday (4) gets (4
        // + 5) % 7 = 2 blank cells first.
        repeat((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7) { days.add(null) }
        while (!calendar.time.after(end)) {
            days.add(calendar.time)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        // Rebinds every cell, so a later setCount or init shows at once without other calls.
        rvDays.adapter?.notifyDataSetChanged()
        return this
    }

    fun inMode(mode: SelectionMode): CalendarPickerCustomView {
        this.mode = mode
        return this
    }

    /** The entries of the period; count is how many the busiest day has. */
    fun setCount(count: Int, list: ArrayList<TimeSheetEntity>?): CalendarPickerCustomView {
        // A null list becomes empty, so the cells show no entries.
        entries = list.orEmpty()
        rvDays.adapter?.notifyDataSetChanged()
        return this
    }

    private fun contentsOf(day: Date): ArrayList<ContentTimeSheetEntity> {
        // The key is compared as a prefix of timeSheetDate, so a stored date that goes on with a
        // time part still matches the day.
        val key = DateTimeUtil.convertDateToString(day, "yyyy-MM-dd")
        // Each matching entity's timeSheetData JSON is parsed into its contents, and a null parse
        // adds nothing. onEach gives every content a link back to the entity it came from.
        return ArrayList(entries.filter { it.timeSheetDate?.startsWith(key ?: "") == true }.flatMap { entity ->
            MISACommon.convertJsonToList<ContentTimeSheetEntity>(entity.timeSheetData,
                object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type).orEmpty()
                .onEach { it.timeSheetEntity = entity }
        })
    }

    private inner class DayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = days.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_day, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val day = days[position]
            // Visibility is set both ways because holders are recycled: a holder that once showed
            // a blank cell must be made visible again.
            holder.itemView.visibility = if (day == null) View.INVISIBLE else View.VISIBLE
            day ?: return
            holder.itemView.findViewById<TextView>(R.id.tvDay).text =
                Calendar.getInstance().apply { time = day }.get(Calendar.DAY_OF_MONTH).toString()
            holder.itemView.findViewById<RecyclerView>(R.id.rvDetail).apply {
                layoutManager = LinearLayoutManager(context)
                // A new layout manager and adapter are made on each bind, filled with that day's
                // contents.
                adapter = CalendarDetailAdapter(context).apply { setNewData(contentsOf(day)) }
            }
        }
    }
}
