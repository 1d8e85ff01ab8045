/*
 * Shows a calendar for choosing a single day, with an optional title above it. The caller sets the
 * consumer, the title and the highlighted starting day with chainable setters before showing the
 * dialog. In initView, the first tap on a day passes that Calendar to the consumer and closes the
 * dialog straight away, with no separate confirm step.
 */
package com.cyretro.c.amis.customview.dialogs

import android.view.View
import android.widget.TextView
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi
import com.archit.calendardaterangepicker.customviews.DateRangeMonthView
import com.archit.calendardaterangepicker.models.SelectionMode
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import java.util.Calendar
import java.util.Date

/**
 * Dialog chon mot date theo lich
 */
class DialogChooseJustSingleDate: BaseDialogFragment() {
    /**
     * Highlighted day, which also picks the month that the calendar opens on. Both setCurrentDate
     * overloads fill it.
     */
    private var currentDate: Calendar? = null
    private var title: String? = null
    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) * 7 / 8
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_single_date2
    }

    private var consumer: ((Calendar) -> Unit)? = null
    override fun initView(view: View) {
        // The title row is shown only for a non-null, non-empty string. It is hidden with GONE, so
        // an absent title takes no space.
        if (title != null && title?.length!! > 0){
            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTitle).text = title
        } else{
            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }
        // Set on DateRangeMonthView itself, so every tap arrives as onFirstDateSelected and
        // onDateRangeSelected is left empty.
        DateRangeMonthView.selectionMode = SelectionMode.MODE_SINGLE
        // With no current date the calendar opens on today's month, and the null selection leaves
        // no day marked.
        requireView().findViewById<com.archit.calendardaterangepicker.customviews.DateRangeCalendarView>(R.id.calendar).setCurrentMonth(this.currentDate?: Calendar.getInstance())
        requireView().findViewById<com.archit.calendardaterangepicker.customviews.DateRangeCalendarView>(R.id.calendar)
            .setSelectedDateRange(this.currentDate, null)
        requireView().findViewById<com.archit.calendardaterangepicker.customviews.DateRangeCalendarView>(R.id.calendar)
            .setCalendarListener(object : DateRangeCalendarViewApi.CalendarListener {
                // The consumer receives the widget's Calendar, and the dialog is dismissed even
                // when no consumer has been set.
                override fun onFirstDateSelected(startDate: Calendar) {
                    consumer?.invoke(startDate)
                    dismissAllowingStateLoss()
                }

                override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {

                }
            })
    }
    fun setConsumer(consumer: ((Calendar)-> Unit)?): DialogChooseJustSingleDate {
        this.consumer = consumer
        return this
    }

    fun setTitle(title: String?): DialogChooseJustSingleDate {
        this.title = title
        return this
    }

    /**
     * Copies the instant into a new Calendar instead of keeping the caller's object. A null
     * argument keeps the previous value.
     */
    fun setCurrentDate(current: Calendar?) = apply {
        current?.let { calendar ->
            val timeInMillis = calendar.timeInMillis
            currentDate = Calendar.getInstance()
            currentDate?.let {
                it.timeInMillis = timeInMillis
            }
        }
    }
    /**
     * Date overload: takes the epoch milliseconds from Date.time and stores them in a fresh
     * Calendar in the same way.
     */
    fun setCurrentDate(current: Date?) = apply {
        current?.let { calendar ->
            val timeInMillis = calendar.time
            currentDate = Calendar.getInstance()
            currentDate?.let {
                it.timeInMillis = timeInMillis
            }
        }
    }
}
