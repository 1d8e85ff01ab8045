/*
 * A fragment lets the user pick an overtime start and end, using a range calendar for the days and
 * two wheel pickers for the hour and minute. newInstance supplies the starting dates, the listener
 * and two bound calendars. initView attaches the click and wheel listeners, then initData builds
 * calendarFromDate and calendarToDate from the starting dates, shows them, and lets initCalendar
 * set up the calendar and the wheels. isChooseToDate decides which end the wheels edit, while
 * calendar taps change only the day parts through processDateSelected. Save checks both bounds and
 * the order of the two ends, then hands both calendars to the listener and pops the back stack.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.selecttime

import android.os.Handler
import android.view.View

import com.aigestudio.wheelpicker.WheelPicker
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.savvi.rangedatepicker.CalendarPickerView

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_absent_time.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ChooseTimeForOverTimeFragment : BaseFragment<IChooseTimeForOverTime.IChooseTimeForOverTimePresenter>(),
    IChooseTimeForOverTime.IIChooseTimeForOverTimeView {

    /**
     * Set only by newInstance; when it is null, Save neither reports the result nor closes the
     * screen.
     */
    private var mListener: IAbsentTimeListener? = null
    /**
     * Lower bound: the from time is warned about whenever it is before this; starts as now and is
     * overwritten in newInstance.
     */
    internal val mFromDateDefault = Calendar.getInstance()
    /**
     * Upper bound: the to time is warned about whenever it is after this.
     */
    internal val mToDateDefault = Calendar.getInstance()
    /**
     * Both ends are first assigned in initData, which initView calls only after every listener is
     * attached; the hour and minute set here are kept when calendar taps change the day.
     */
    lateinit var calendarFromDate: Calendar
    lateinit var calendarToDate: Calendar
    /**
     * False means the wheels read and write calendarFromDate, true means calendarToDate; it also
     * picks which end is highlighted.
     */
    private var isChooseToDate = false
    private var listHour: ArrayList<Int>? = arrayListOf()
    private var listMin: ArrayList<Int>? = arrayListOf()
    /**
     * Starting values from newInstance; initData copies them into the calendars and initCalendar
     * preselects them.
     */
    private var fromDate = Calendar.getInstance().time
    private var toDate = Calendar.getInstance().time
    /**
     * When true, the next calendar tap reduces a multi-day selection to its last day; the date
     * listener and the to-date row both reset it to false.
     */
    internal var isFirstTime = false
    /**
     * Times use a zero-padded 24-hour clock, so 6:05 pm shows as 18:05.
     */
    private fun displayFromAndToDate() {
        try {
            tvFromDateValue.text = DateTimeUtil.convertDateToString(calendarFromDate.time, "dd/MM/yyyy HH:mm")
            tvToDateValue.text = DateTimeUtil.convertDateToString(calendarToDate.time, "dd/MM/yyyy HH:mm")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Each call builds a new presenter with its own CompositeDisposable.
     */
    override fun getPresenter(): IChooseTimeForOverTime.IChooseTimeForOverTimePresenter = ChooseTimeForOverTimePresenter(this, CompositeDisposable())
    override fun getLayoutId(): Int = R.layout.fragment_absent_time

    /**
     * Lets the calendar move from three years before now to three years after, and preselects the
     * current range before wiring the date listener and filling the wheels.
     */
    private fun initCalendar() {
        try {
            val nextYear = Calendar.getInstance()
            nextYear.add(Calendar.YEAR, 3)

            val lastYearDate = Calendar.getInstance()
            lastYearDate.add(Calendar.YEAR, -3)

            val listDate = ArrayList<Date>()
            listDate.add(fromDate)
            // Only year, month and day are compared, so a range of 08:00 to 17:00 on one day
            // preselects a single date, while ends on two different days preselect both.
            if (calendarFromDate.get(Calendar.YEAR) != calendarToDate.get(
                    Calendar.YEAR
                )
                || calendarFromDate.get(Calendar.MONTH) != calendarToDate.get(Calendar.MONTH)
                || calendarFromDate.get(Calendar.DAY_OF_MONTH) != calendarToDate.get(Calendar.DAY_OF_MONTH)
            ) {
                listDate.add(toDate)
            }
            // Month titles use the "MMMM, yyyy" pattern in the Vietnamese locale, and RANGE mode
            // lets a second tap complete a span.
            calendarView.init(
                lastYearDate.time,
                nextYear.time,
                SimpleDateFormat("MMMM, yyyy", Locale("vi"))
            )
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDates(listDate)


            // The date listener is attached 150 ms later on a Handler for the current thread, so
            // no selection made before then passes through it.
            Handler().postDelayed({
                try {
                    calendarView.setOnDateSelectedListener(object : CalendarPickerView.OnDateSelectedListener {
                        override fun onDateSelected(date: Date?) {
                            // Collapses the selection to its last day and processes it as a single
                            // date, which puts both ends on that day and moves the wheels to the
                            // from end.
                            if (isFirstTime) {
                                isFirstTime = false
                                val listDate = calendarView.selectedDates
                                if (listDate.size > 1) {
                                    calendarView.selectDate(listDate[listDate.size - 1])
                                    val listNew = arrayListOf<Date>()
                                    listNew.add(listDate[listDate.size - 1])
                                    processDateSelected(listNew)
                                } else {
                                    processDateSelected(listDate)
                                }

                            } else {
                                // A tap first becomes the from day at the lower bound's hour and
                                // minute, and the wheels jump to that time.
                                calendarFromDate.time = if (date != null) date else Calendar.getInstance().time
                                calendarFromDate.set(Calendar.MINUTE, mFromDateDefault.get(Calendar.MINUTE))
                                calendarFromDate.set(Calendar.HOUR_OF_DAY, mFromDateDefault.get(Calendar.HOUR_OF_DAY))
                                wheelHour.setSelectedItemPosition(mFromDateDefault.get(Calendar.HOUR_OF_DAY))
                                wheelMin.setSelectedItemPosition(mFromDateDefault.get(Calendar.MINUTE))
                                // Tapping a day earlier than the bound's day shows the warning and
                                // re-inits the calendar without selected dates, which clears the
                                // highlight, while calendarFromDate keeps the tapped day.
                                if (calendarFromDate.before(mFromDateDefault)) {
                                    MISACommon.showToastError(context!!, getString(R.string.notifi_break_time_from), 1)
                                    calendarView.init(
                                        lastYearDate.time,
                                        nextYear.time,
                                        SimpleDateFormat("MMMM, yyyy", Locale("vi"))
                                    )
                                        .inMode(CalendarPickerView.SelectionMode.RANGE)
                                } else {

                                    if (calendarView.selectedDates.size > 1) {//Chon xong to date
                                        // The tapped day becomes the to day at the upper bound's
                                        // hour and minute; processDateSelected below then sets
                                        // both days again from the first and last selected dates.
                                        calendarToDate.time = if (date != null) date else Calendar.getInstance().time
                                        calendarToDate.set(Calendar.MINUTE, mToDateDefault.get(Calendar.MINUTE))
                                        calendarToDate.set(Calendar.HOUR_OF_DAY, mToDateDefault.get(Calendar.HOUR_OF_DAY))
                                        wheelHour.setSelectedItemPosition(mToDateDefault.get(Calendar.HOUR_OF_DAY))
                                        wheelMin.setSelectedItemPosition(mToDateDefault.get(Calendar.MINUTE))
                                        if (mToDateDefault.before(calendarToDate)) {
                                            MISACommon.showToastError(context!!, getString(R.string.notifi_break_time_to), 1)
                                        }
                                        val listDate = calendarView.selectedDates
                                        processDateSelected(listDate)
                                    } else {
                                        // One selected day: both ends later get this day through
                                        // processDateSelected, and the wheels stay on the from
                                        // end.
                                        calendarFromDate.time =
                                            if (date != null) date else Calendar.getInstance().time
                                        calendarFromDate.set(Calendar.MINUTE, mFromDateDefault.get(Calendar.MINUTE))
                                        calendarFromDate.set(
                                            Calendar.HOUR_OF_DAY,
                                            mFromDateDefault.get(Calendar.HOUR_OF_DAY)
                                        )
                                        wheelHour.setSelectedItemPosition(mFromDateDefault.get(Calendar.HOUR_OF_DAY))
                                        wheelMin.setSelectedItemPosition(mFromDateDefault.get(Calendar.MINUTE))
                                        if (calendarFromDate.before(mFromDateDefault)) {
                                            MISACommon.showToastError(context!!, getString(R.string.notifi_break_time_from), 1)
                                        }
                                        val listDate = calendarView.selectedDates
                                        processDateSelected(listDate)
                                    }
                                }
                            }


                        }

                        override fun onDateUnselected(date: Date?) {

                        }
                    })
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }, 150)


            // Each label's index equals its value, so position 7 shows "07" and means 7;
            // setSelectedItemPosition(hour) and the wheel listeners depend on this.
            val listHourString = arrayListOf<String>()
            for (index in 0..23) {
                listHour?.add(index)
                if (index < 10) {
                    listHourString.add("0$index")
                } else {
                    listHourString.add(index.toString())
                }
            }
            wheelHour.data = listHourString
            val listMinString = arrayListOf<String>()
            for (index in 0..59) {
                listMin?.add(index)
                if (index < 10) {
                    listMinString.add("0$index")
                } else {
                    listMinString.add(index.toString())
                }
            }
            wheelMin.data = listMinString
            // isChooseToDate is still false here, so the wheels start on the from time.
            processDisplayHourByDate()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Must run before initCalendar, which reads both calendars; seconds and milliseconds are
     * zeroed so only the minute-level values from the wheels tell the two ends apart in
     * validateTime.
     */
    private fun initData() {
        try {
            calendarFromDate = Calendar.getInstance()
            calendarFromDate.time = fromDate
            calendarFromDate[Calendar.SECOND] = 0
            calendarFromDate[Calendar.MILLISECOND] = 0

            calendarToDate = Calendar.getInstance()
            calendarToDate.time = toDate
            calendarToDate[Calendar.SECOND] = 0
            calendarToDate[Calendar.MILLISECOND] = 0
            displayFromAndToDate()
            initCalendar()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The first date gives the from day and the last gives the to day, with one date giving both.
     * Only year, month and day are copied, so the times stay. For a selection of the 10th, 11th
     * and 12th with times 18:00 and 21:00, the result is the 10th at 18:00 to the 12th at 21:00.
     * An empty list changes nothing.
     */
    internal fun processDateSelected(listDateSelect: List<Date>) {
        try {
            if (listDateSelect.isNotEmpty()) {
                val dateFrom = listDateSelect[0]
                val dateTo = if (listDateSelect.size > 1) {
                    listDateSelect[listDateSelect.size - 1]
                } else {
                    listDateSelect[0]
                }
                var newCalendarFrom = Calendar.getInstance()
                var newCalendarTo = Calendar.getInstance()
                newCalendarFrom.time = dateFrom
                newCalendarTo.time = dateTo

                calendarFromDate.set(Calendar.YEAR, newCalendarFrom.get(Calendar.YEAR))
                calendarFromDate.set(Calendar.MONTH, newCalendarFrom.get(Calendar.MONTH))
                calendarFromDate.set(
                    Calendar.DAY_OF_MONTH,
                    newCalendarFrom.get(Calendar.DAY_OF_MONTH)
                )

                calendarToDate.set(Calendar.YEAR, newCalendarTo.get(Calendar.YEAR))
                calendarToDate.set(Calendar.MONTH, newCalendarTo.get(Calendar.MONTH))
                calendarToDate.set(Calendar.DAY_OF_MONTH, newCalendarTo.get(Calendar.DAY_OF_MONTH))
                displayFromAndToDate()
                // A single day switches the wheels to the from end, and a span switches them to
                // the to end.
                if (listDateSelect.size == 1) {
                    isChooseToDate = false
                    processDisplayHourByDate()
                } else { //tu ngay den ngay(nghi nhieu hon 1 ngay)
                    isChooseToDate = true
                    processDisplayHourByDate()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Moves both wheels to the chosen end's hour and minute, colours that end blue, and shows the
     * other end's title in gray and its value in black.
     */
    private fun processDisplayHourByDate() {
        try {
            var selectedHour: Int
            var selectedMin: Int

            if (!isChooseToDate) {
                selectedHour = calendarFromDate[Calendar.HOUR_OF_DAY]
                selectedMin = calendarFromDate[Calendar.MINUTE]

                tvFromDateTitle.setTextColor(resources.getColor(R.color.textBlue))
                tvFromDateValue.setTextColor(resources.getColor(R.color.textBlue))
                tvToDateTitle.setTextColor(resources.getColor(R.color.color_text_gray))
                tvToDateValue.setTextColor(resources.getColor(R.color.black))
            } else {
                selectedHour = calendarToDate[Calendar.HOUR_OF_DAY]
                selectedMin = calendarToDate[Calendar.MINUTE]

                tvFromDateTitle.setTextColor(resources.getColor(R.color.color_text_gray))
                tvFromDateValue.setTextColor(resources.getColor(R.color.black))
                tvToDateTitle.setTextColor(resources.getColor(R.color.textBlue))
                tvToDateValue.setTextColor(resources.getColor(R.color.textBlue))
            }
            wheelHour.setSelectedItemPosition(selectedHour)
            wheelMin.setSelectedItemPosition(selectedMin)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun setTextData() {
        try {
            tvFromDateTitle.text = getString(R.string.break_time_from)
            tvToDateTitle.text = getString(R.string.break_time_to)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Receives the fragment's own Calendar instances, not copies.
     */
    interface IAbsentTimeListener {
        fun onDone(fromTime: Calendar?, toTime: Calendar?)
    }

    /**
     * Rejects a from time after or equal to the to time, so 18:00 to 18:00 on the same day fails
     * with a toast.
     */
    private fun validateTime(): Boolean {
        var rs = true
        try {
            if (calendarFromDate.after(calendarToDate) || calendarFromDate == calendarToDate) {
                MISACommon.showToastError(mActivity, getString(R.string.notifi_break_time), 1)
                rs = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return rs
    }

    /**
     * Listeners are attached before initData runs, so the wheel positions set during setup go
     * through the wheel listeners.
     */
    override fun initView(view: View) {
        setTextData()
        lnFromDate.setOnClickListener {
            isChooseToDate = false
            processDisplayHourByDate()
        }
        // Also clears isFirstTime, so the next calendar tap takes the normal path instead of
        // collapsing the selection.
        lnToDate.setOnClickListener {
            isChooseToDate = true
            isFirstTime = false
            processDisplayHourByDate()
        }
        ivCancel.setOnClickListener {
            navigator.popFragment()
        }
        // The checks run in order: upper bound, then lower bound, then from before to. Only the
        // first failure shows a toast. With bounds 18:00 to 22:00, a to time of 22:30 stops at the
        // first check.
        tvSave.setOnClickListener {
            try {
                if (mToDateDefault.before(calendarToDate)) {
                    MISACommon.showToastError(requireContext(), getString(R.string.notifi_break_time_to), 1)
                } else if (calendarFromDate.before(mFromDateDefault)) {
                    MISACommon.showToastError(requireContext(), getString(R.string.notifi_break_time_from), 1)
                } else {
                    if (validateTime()) {
                        // onDone runs before the back stack is popped through fragmentManager.
                        if (mListener != null) {
                            mListener?.onDone(calendarFromDate, calendarToDate)

                            fragmentManager!!.popBackStack()
                        }
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
        // The wheel position is the hour, applied to the end chosen by isChooseToDate; going
        // outside the bound only shows a warning and the value is kept, after which the text is
        // refreshed.
        wheelHour.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                try {
                    if (isChooseToDate) {
                        calendarToDate.set(Calendar.HOUR_OF_DAY, position)
                        if (mToDateDefault.before(calendarToDate)) {
                            MISACommon.showToastError(context!!, getString(R.string.notifi_break_time_to), 1)
                        }
                    } else {
                        calendarFromDate.set(Calendar.HOUR_OF_DAY, position)
                        if (calendarFromDate.before(mFromDateDefault)) {
                            MISACommon.showToastError(context!!, getString(R.string.notifi_break_time_from), 1)
                        }
                    }
                    displayFromAndToDate()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            override fun onWheelScrolled(offset: Int) {

            }
        })
        // Works like the hour wheel, except the position is the minute.
        wheelMin.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                try {
                    if (isChooseToDate) {
                        calendarToDate.set(Calendar.MINUTE, position)
                        if (mToDateDefault.before(calendarToDate)) {
                            MISACommon.showToastError(context!!, getString(R.string.notifi_break_time_to), 1)
                        }
                    } else {
                        calendarFromDate.set(Calendar.MINUTE, position)
                        if (calendarFromDate.before(mFromDateDefault)) {
                            MISACommon.showToastError(context!!, getString(R.string.notifi_break_time_from), 1)
                        }
                    }
                    displayFromAndToDate()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            override fun onWheelScrolled(offset: Int) {

            }
        })
        initData()
    }

    companion object {
        /**
         * Sets fields on the instance directly, and copies the bounds into the existing Calendar
         * objects through their time setters.
         */
        fun newInstance(
            fromDate: Date, toDate: Date, listener: IAbsentTimeListener, fromDateDefault: Date,
            toDateDefault: Date
        ): ChooseTimeForOverTimeFragment {
            val fragment = ChooseTimeForOverTimeFragment()
            fragment.fromDate = fromDate
            fragment.toDate = toDate
            fragment.mListener = listener
            fragment.mFromDateDefault.time = fromDateDefault
            fragment.mToDateDefault.time = toDateDefault
            return fragment
        }
    }
}
