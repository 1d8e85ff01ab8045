/*
 * Builds a seven-column grid calendar: init fills days with leading nulls so the first date sits
 * under its weekday, then adds one Date per day until end, and DayAdapter binds each entry. A
 * bound cell shows the day of month and the codes of the shifts matched to that day; null entries
 * are blank and cannot be tapped. A tap toggles the day in selected, notifies the listener and
 * rebinds the whole grid. init clears both days and selected, so a selection does not survive a
 * second init, while mode is only read on a tap and can be set before or after init.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.calendar.shiftcalendar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.CacheLanguage
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The shift registration calendar: one cell a day from the period's start to its end, each
 * showing the codes of that day's shifts. Tapping a day selects it and tells the listener.
 */
class ShiftCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Only SINGLE changes behaviour, in onDayClicked, where it drops the earlier pick; with
     * MULTIPLE and RANGE picks simply accumulate one by one.
     */
    enum class SelectionMode { SINGLE, MULTIPLE, RANGE }

    interface OnDateSelectedListener {
        fun onDateSelected(date: Date?)
        fun onDateUnselected(date: Date?)
    }

    private val tvMonth: TextView
    private val rvDays: RecyclerView
    /**
     * Entries in grid order; null marks a padding cell before the first date.
     */
    private val days = arrayListOf<Date?>()
    /**
     * Matched by calendar day through sameDay, so the time of day a Date carries does not matter.
     */
    private val selected = arrayListOf<Date>()
    private var shifts: List<WorkingShift> = listOf()
    private var mode = SelectionMode.SINGLE
    private var listener: OnDateSelectedListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_calendar_picker, this, true)
        tvMonth = findViewById(R.id.tvMonth)
        rvDays = findViewById(R.id.rvDays)
        rvDays.layoutManager = GridLayoutManager(context, 7)
        rvDays.adapter = DayAdapter()
    }

    /** Shows the days from start (today when null) to end with the shifts given. */
    fun init(start: Date?, end: Date, monthFormat: SimpleDateFormat, shifts: ArrayList<WorkingShift>): ShiftCalendarView {
        val first = start ?: Date()
        tvMonth.text = monthFormat.format(first)
        this.shifts = shifts
        days.clear()
        selected.clear()
        // The calendar keeps the time of day of first, so every Date added below has that same
        // time of day.
        val calendar = Calendar.getInstance().apply { time = first }
        // The week starts on Sunday in English, on Monday otherwise, as the header of the screen.
        val sundayFirst = CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)?.contains("en") == true
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). For a Wednesday (4) the Sunday-first
        // grid gets 3 blanks and the Monday-first grid gets (4 + 5) % 7 = 2; a Sunday (1) gives 6
        // blanks Monday-first and a Monday (2) gives none.
        repeat(if (sundayFirst) dayOfWeek - 1 else (dayOfWeek + 5) % 7) { days.add(null) }
        // Strictly before end: a day whose time reaches end is left out, so with start and end
        // both at midnight the end day itself is not shown, and end equal to start shows no days.
        while (calendar.time.before(end)) {
            days.add(calendar.time)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        rvDays.adapter?.notifyDataSetChanged()
        return this
    }

    fun inMode(mode: SelectionMode): ShiftCalendarView {
        this.mode = mode
        return this
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    /**
     * Compares year and day of year in the default time zone.
     */
    private fun sameDay(a: Date, b: Date): Boolean {
        val ca = Calendar.getInstance().apply { time = a }
        val cb = Calendar.getInstance().apply { time = b }
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
    }

    /** Codes of the shifts on the day; shift days come from the server in UTC, shown at UTC+7. */
    private fun shiftCodesOf(day: Date): String = shifts.filter {
        val time = DateTimeUtil.convertStringToDate(it.shiftDay ?: "", null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // 7 * 60 * 60 * 1000 is 25,200,000 ms, so a shift at 17:00 Z counts for the next calendar
        // day; a shift whose parsed time is null is skipped.
        time != null && sameDay(Date(time.time + 7 * 60 * 60 * 1000), day)
    }.joinToString("\n") { it.workingShiftCode ?: it.workingShiftName ?: "" }

    private fun onDayClicked(day: Date) {
        val wasSelected = selected.any { sameDay(it, day) }
        if (wasSelected) {
            selected.removeAll { sameDay(it, day) }
            listener?.onDateUnselected(day)
        } else {
            if (mode == SelectionMode.SINGLE) selected.clear()
            selected.add(day)
            listener?.onDateSelected(day)
        }
        // The whole grid is rebound so that in SINGLE mode the old highlight is cleared as well.
        rvDays.adapter?.notifyDataSetChanged()
    }

    private inner class DayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = days.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_shift_calendar_day, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val day = days[position]
            val tvDay = holder.itemView.findViewById<TextView>(R.id.tvDay)
            val tvShift = holder.itemView.findViewById<TextView>(R.id.tvShift)
            // Views are recycled, so a padding cell must reset text, background and click handler
            // that a date cell may have set.
            if (day == null) {
                tvDay.text = ""
                tvShift.text = ""
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                holder.itemView.setOnClickListener(null)
                return
            }
            tvDay.text = Calendar.getInstance().apply { time = day }.get(Calendar.DAY_OF_MONTH).toString()
            tvShift.text = shiftCodesOf(day)
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                if (selected.any { sameDay(it, day) }) R.color.white_opacity2 else R.color.white))
            holder.itemView.setOnClickListener { onDayClicked(day) }
        }
    }
}
