/*
 * Shows a calendar in which the user sets a from-date and a to-date one day at a time, then hands
 * both to a callback. The caller sets the consumer, the starting dates and the active field
 * through chainable setters before the dialog is shown. initView wires up the calendar and the
 * header rows. Each calendar tap goes to whichever field isChooseFromDate names, is checked
 * against the other date, and then the calendar and texts are redrawn from fromDate and toDate.
 * Done passes both dates to the consumer only when neither is null.
 */
package com.cyretro.c.amis.customview.dialogs

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi
import com.archit.calendardaterangepicker.customviews.DateRangeMonthView
import com.archit.calendardaterangepicker.models.SelectionMode
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import java.util.Calendar

/**
 * * Dialog chọn từ ngày, đến ngày này
 */
class DialogChooseFromAndEndDate: BaseDialogFragment() {
    /**
     * Takes seven eighths of the screen width, using integer division: a 1080 px screen gives 1080
     * * 7 / 8 = 945 px.
     */
    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(context!!) * 7 / 8
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_from_and_end_date
    }
    /**
     * Null until a setter or a tap fills it, and Done refuses to finish while either date is null.
     */
    private var fromDate: Calendar? = null
    private var toDate: Calendar? = null
    private var consumer: ((Calendar, Calendar)->Unit)? = null
    /**
     * Decides which date the next calendar tap writes. The two header rows toggle it, and
     * setChooseFromDate sets its starting value.
     */
    private var isChooseFromDate = true
    override fun initView(view: View) {
        if (dialog != null) dialog?.setCanceledOnTouchOutside(true)
        // Set on DateRangeMonthView itself rather than on this calendar instance, so each tap
        // arrives as onFirstDateSelected and a range is never built by the widget.
        DateRangeMonthView.selectionMode = SelectionMode.MODE_SINGLE
        requireView().findViewById<com.archit.calendardaterangepicker.customviews.DateRangeCalendarView>(R.id.calendar)
            .setCalendarListener(object : DateRangeCalendarViewApi.CalendarListener {
                override fun onFirstDateSelected(startDate: Calendar) {
                    if (isChooseFromDate){
                        // A new from-date later than the stored to-date is rejected with a toast
                        // and fromDate stays as it was. Equal days pass.
                        if (this@DialogChooseFromAndEndDate.toDate?.let { dayKey(startDate) > dayKey(it) } == true){
                            MISACommon.showToastError(view.context, getString(R.string.error_to_date_can_not_before_from_date))
                        } else{
                            this@DialogChooseFromAndEndDate.fromDate = startDate
                        }
                    } else{
                        // Mirror check for the to-date: a day earlier than the stored from-date is
                        // rejected and toDate is kept.
                        if (this@DialogChooseFromAndEndDate.fromDate?.let { dayKey(startDate) < dayKey(it) } == true){
                            MISACommon.showToastError(view.context, getString(R.string.error_from_date_can_not_after_to_date))
                        } else{
                            this@DialogChooseFromAndEndDate.toDate = startDate
                        }
                    }
                    // Runs even after a rejection, so the calendar's highlight is reset to the
                    // stored dates instead of the rejected tap.
                    setViewCalendar()
                    setTextDate()
                }

                override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
                }
            })
        setViewCalendar()
        setTextDate()
        requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
            MISACommon.disableView(it)
            // Validation order: a missing from-date is reported first, and only then a missing
            // to-date.
            if (fromDate == null) {
                MISACommon.showToastError(view.context, getString(R.string.please_enter_from_date))
            } else if (toDate == null) {
                MISACommon.showToastError(view.context, getString(R.string.please_enter_to_date))
            } else {
                // The consumer receives the stored Calendar objects themselves. The dialog closes
                // only on this path.
                consumer?.invoke(fromDate!!, toDate!!)
                this.dismissAllowingStateLoss()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.lnFromDate).setOnClickListener {
            MISACommon.disableView(it)
            isChooseFromDate = true
            setupViewTitle()
        }
        requireView().findViewById<LinearLayout>(R.id.lnToDate).setOnClickListener {
            MISACommon.disableView(it)
            isChooseFromDate = false
            setupViewTitle()
        }
        setupViewTitle()
    }

    /**
     * Builds a comparable whole-day number that ignores the time of day. DAY_OF_YEAR never exceeds
     * 366, so it cannot spill into the year digits. For example, 1 Mar 2024 is day 61, giving
     * 2024061, which sorts below 2 Mar 2024 = 2024062.
     */
    private fun dayKey(calendar: Calendar): Int {
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
    }

    private fun setTextDate() {
        requireView().findViewById<TextView>(R.id.tvFromDate).text = DateTimeUtil.convertDateToString(fromDate?.time, "dd/MM/yyyy")
        requireView().findViewById<TextView>(R.id.tvToDate).text = DateTimeUtil.convertDateToString(toDate?.time, "dd/MM/yyyy")
    }

    private fun setViewCalendar() {
        // Opens on the to-date's month, or today's month when there is no to-date.
        requireView().findViewById<com.archit.calendardaterangepicker.customviews.DateRangeCalendarView>(R.id.calendar).setCurrentMonth(this.toDate?: Calendar.getInstance())
        // With no from-date, the to-date alone is marked as a single selection. Otherwise from..to
        // is marked, with a null end when only the from-date exists.
        if (fromDate == null){
            requireView().findViewById<com.archit.calendardaterangepicker.customviews.DateRangeCalendarView>(R.id.calendar)
                .setSelectedDateRange(this.toDate, null)
        } else{
            requireView().findViewById<com.archit.calendardaterangepicker.customviews.DateRangeCalendarView>(R.id.calendar)
                .setSelectedDateRange(fromDate, this.toDate)
        }
    }
    /**
     * Marks the active field: its title, value and underline are shown in blue, and the other
     * field is greyed out with its underline hidden.
     */
    private fun setupViewTitle(){
        if (isChooseFromDate){
            requireView().findViewById<TextView>(R.id.tvFromDateTitle).setTextColor(ContextCompat.getColor(context!!, R.color.textBlue))
            requireView().findViewById<TextView>(R.id.tvFromDate).setTextColor(ContextCompat.getColor(context!!, R.color.textBlue))
            requireView().findViewById<TextView>(R.id.tvToDateTitle).setTextColor(ContextCompat.getColor(context!!, R.color.textGray))
            requireView().findViewById<TextView>(R.id.tvToDate).setTextColor(ContextCompat.getColor(context!!, R.color.textBlack))
            requireView().findViewById<View>(R.id.lineToDate).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.lineFromDate).visibility = View.VISIBLE
        } else{
            requireView().findViewById<TextView>(R.id.tvFromDateTitle).setTextColor(ContextCompat.getColor(context!!, R.color.textGray))
            requireView().findViewById<TextView>(R.id.tvFromDate).setTextColor(ContextCompat.getColor(context!!, R.color.textBlack))
            requireView().findViewById<TextView>(R.id.tvToDateTitle).setTextColor(ContextCompat.getColor(context!!, R.color.textBlue))
            requireView().findViewById<TextView>(R.id.tvToDate).setTextColor(ContextCompat.getColor(context!!, R.color.textBlue))
            requireView().findViewById<View>(R.id.lineToDate).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.lineFromDate).visibility = View.INVISIBLE
        }
    }
    /**
     * Returns this so the setters can be chained before the dialog is shown.
     */
    fun setConsumer(consumer: ((Calendar, Calendar) -> Unit)?): DialogChooseFromAndEndDate {
        this.consumer = consumer
        return this
    }
    /**
     * Stores a fresh Calendar set to the same instant, so later changes to the caller's object do
     * not reach this dialog. A null argument leaves the current value untouched.
     */
    fun setFromDate(currentCalendar: Calendar?) = apply {
        currentCalendar?.let { calendar ->
            val timeInMillis = calendar.timeInMillis
            fromDate = Calendar.getInstance()
            fromDate?.let {
                it.timeInMillis = timeInMillis
            }
        }
    }
    fun setToDate(currentCalendar: Calendar?) = apply {
        currentCalendar?.let { calendar ->
            val timeInMillis = calendar.timeInMillis
            toDate = Calendar.getInstance()
            toDate?.let {
                it.timeInMillis = timeInMillis
            }
        }
    }
    fun setChooseFromDate(isChooseFromDate: Boolean): DialogChooseFromAndEndDate {
        this.isChooseFromDate = isChooseFromDate
        return this
    }
}
