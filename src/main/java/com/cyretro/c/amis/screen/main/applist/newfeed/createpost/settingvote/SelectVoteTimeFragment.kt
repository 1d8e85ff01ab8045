/*
 * Lets the user pick a start and end date-time for a vote: a range calendar picks the days, two
 * wheels pick hour and minute, and Save hands both to a listener. initView reads the arguments and
 * wires the click and wheel listeners, then calls initData. initData fills in default dates,
 * copies them into calendarFromDate and calendarToDate, shows them and calls initCalendar to set
 * up the calendar and wheels. Calendar selections change only the year, month and day of the two
 * calendars, and the wheels change only hour and minute. isChooseToDate decides which calendar the
 * wheels edit and which side is highlighted.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost.settingvote

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.aigestudio.wheelpicker.WheelPicker
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.savvi.rangedatepicker.CalendarPickerView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_absent_time.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SelectVoteTimeFragment : BaseFragment<BaseEmptyPresenter>() {

    companion object {

        /**
         * A null fromDate or toDate is allowed; initData then fills in a default based on the
         * screen type.
         */
        fun newInstance(
            fromDate: Calendar?,
            toDate: Calendar?,
            screenType: Int,
            listener: ISelectVoteTimeListener
        ): SelectVoteTimeFragment {
            val fragment = SelectVoteTimeFragment()
            // The dates and screen type go in the arguments, from which initView reads them, also
            // in a fragment that the system re-creates. The listener is held only in a field, and
            // is null then.
            fragment.arguments = bundleOf("fromDate" to fromDate, "toDate" to toDate, "screenType" to screenType)
            fragment.mListener = listener

            return fragment
        }

        /**
         * Chooses the defaulting rules in initData. A missing "screenType" argument reads as 0
         * from getInt, which is TYPE_ADD anyway.
         */
        const val TYPE_ADD = 0
        const val TYPE_EDIT = 1
    }

    /**
     * Assigned only in initData. A listener that touches either calendar before then throws, and
     * the catch blocks pass that to handleException.
     */
    lateinit var calendarFromDate: Calendar
    lateinit var calendarToDate: Calendar
    /**
     * False: the wheels edit and highlight the start time. True: they edit and highlight the end
     * time.
     */
    private var isChooseToDate = false
    /**
     * When true, the next calendar selection that leaves more than one date selected collapses to
     * its last date alone.
     */
    internal var isFirstTime = false

    /**
     * Values read from the arguments. initData may replace them with defaults. They also give
     * initCalendar its preselected days.
     */
    private var mFromDate: Calendar? = null
    private var mToDate: Calendar? = null
    private var screenType = 0

    /**
     * Filled with 0..23 and 0..59 in initCalendar, in step with the wheel labels.
     */
    private var listHour: ArrayList<Int>? = arrayListOf()
    private var listMin: ArrayList<Int>? = arrayListOf()

    /**
     * Captured when the fragment is created. The save handler resets it in place to the start of
     * that day, so later comparisons use midnight.
     */
    private val currentDate = Calendar.getInstance()

    private var mListener: ISelectVoteTimeListener? = null

    /**
     * Called after every change to either calendar, so the labels always match the stored values.
     * Example: day 5, month 3, 9:07 shows as "05/03/<year> 09:07".
     */
    private fun displayFromAndToDate() {
        try {
            val fromDateFormat = "dd/MM/yyyy HH:mm"
            requireView().tvFromDateValue.text =
                DateTimeUtil.convertDateToString(calendarFromDate.time, fromDateFormat)

            val toDateFormat = "dd/MM/yyyy HH:mm"
            requireView().tvToDateValue.text =
                DateTimeUtil.convertDateToString(calendarToDate.time, toDateFormat)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The calendar spans three years either side of now, in range mode. The end day is preselected
     * only when it differs from the start day. Example: start day 10 at 14:00 and end day 10 at
     * 18:00 preselect just day 10.
     */
    private fun initCalendar() {
        try {
            val maxCalendar = Calendar.getInstance()
            maxCalendar.add(Calendar.YEAR, 3)
            val minCalendar = Calendar.getInstance()
            minCalendar.add(Calendar.YEAR, -3)

            val listDate = arrayListOf<Date>()
            listDate.add(mFromDate?.time ?: Calendar.getInstance().time)

            if (calendarFromDate.get(Calendar.YEAR) != calendarToDate.get(Calendar.YEAR) ||
                calendarFromDate.get(Calendar.MONTH) != calendarToDate.get(Calendar.MONTH) ||
                calendarFromDate.get(Calendar.DAY_OF_MONTH) != calendarToDate.get(Calendar.DAY_OF_MONTH)
            ) {
                listDate.add(mToDate?.time ?: Calendar.getInstance().time)
            }

            requireView().calendarView
                .init(
                    minCalendar.time,
                    maxCalendar.time,
                    SimpleDateFormat("MMMM/yyyy", Locale("vi"))
                )
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDates(listDate)

            // The selection listener is attached 150 ms after init on the current thread's looper.
            // Selections made before then are not processed. If the view is gone by then,
            // requireView throws into the catch.
            Handler().postDelayed({
                try {
                    requireView().calendarView.setOnDateSelectedListener(object :
                        CalendarPickerView.OnDateSelectedListener {
                        override fun onDateUnselected(date: Date?) {

                        }

                        override fun onDateSelected(date: Date?) {
                            // The first selection installs the listener that handles later selections and is handled by it
                            val nextListener = object :
                                CalendarPickerView.OnDateSelectedListener {
                                override fun onDateUnselected(date: Date?) {

                                }

                                override fun onDateSelected(date: Date?) {
                                    // Collapsing to the last date makes a new range begin at the
                                    // tapped day. Example: selection [3, 4, 5] becomes day 5
                                    // alone, so start and end both take day 5.
                                    if (isFirstTime) {
                                        isFirstTime = false
                                        val listDateSelect = requireView().calendarView.selectedDates
                                        if (listDateSelect.size > 1) {
                                            requireView().calendarView.selectDate(listDateSelect[listDateSelect.size - 1])
                                            val listNew =
                                                arrayListOf(listDateSelect[listDateSelect.size - 1])
                                            processDateSelected(listNew)
                                        } else {
                                            processDateSelected(listDateSelect)
                                        }
                                    } else {
                                        // Normal path: the calendar's whole selection goes to
                                        // processDateSelected.
                                        val listDateSelect =
                                            requireView().calendarView.selectedDates
                                        processDateSelected(listDateSelect)
                                    }
                                }
                            }
                            requireView().calendarView.setOnDateSelectedListener(nextListener)
                            nextListener.onDateSelected(date)
                        }
                    })
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }, 150)

            // Labels are zero-padded, so 7 shows as "07". Each label's position equals its value,
            // which lets processDisplayHourByDate use HOUR_OF_DAY and MINUTE directly as wheel
            // positions.
            val listHourData = arrayListOf<String>()
            for (i in 0..23) {
                listHour?.add(i)
                if (i < 10)
                    listHourData.add("0$i")
                else
                    listHourData.add("$i")
            }
            requireView().wheelHour.data = listHourData

            val listMinData = arrayListOf<String>()
            for (i in 0..59) {
                listMin?.add(i)
                if (i < 10)
                    listMinData.add("0$i")
                else
                    listMinData.add("$i")
            }
            requireView().wheelMin.data = listMinData

            // isChooseToDate is still false here, so the wheels start on the start time.
            processDisplayHourByDate()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Add mode: the start defaults to now, and the end to the same time one day later. The lenient
     * Calendar rolls day 31 + 1 over to day 1 of the next month.
     */
    private fun initData() {
        try {
            if (screenType == TYPE_ADD) {
                mFromDate = mFromDate ?: Calendar.getInstance()

                if (mToDate == null) {
                    mToDate = Calendar.getInstance()
                    mToDate!!.set(
                        mFromDate!!.get(Calendar.YEAR),
                        mFromDate!!.get(Calendar.MONTH),
                        mFromDate!!.get(Calendar.DAY_OF_MONTH) + 1,
                        mFromDate!!.get(Calendar.HOUR_OF_DAY),
                        mFromDate!!.get(Calendar.MINUTE)
                    )
                }
            } else if (screenType == TYPE_EDIT) {
                // Edit mode: a missing start, or one earlier than the fragment's creation time,
                // becomes now.
                if (mFromDate == null || mFromDate!!.before(currentDate)) {
                    mFromDate = Calendar.getInstance()
                }

                // yyyyMMdd integers compare days numerically, with later days giving larger
                // numbers. A null or unparsable string becomes 0.
                val currentDateInt = DateTimeUtil.convertDateToString(currentDate.time, "yyyyMMdd")
                    ?.toIntOrNull() ?: 0
                val oldFromDateInt = DateTimeUtil.convertDateToString(
                    mToDate?.time ?: currentDate.time,
                    "yyyyMMdd"
                )?.toIntOrNull() ?: 0

                // A missing end, or one on today or earlier, is reset to the start plus one day at
                // the same clock time.
                if (mToDate == null || oldFromDateInt <= currentDateInt) {
                    mToDate = Calendar.getInstance()
                    mToDate!!.time = mFromDate?.time ?: currentDate.time
                    mToDate!!.set(
                        Calendar.DAY_OF_MONTH,
                        (mFromDate?.get(Calendar.DAY_OF_MONTH) ?: currentDate.get(Calendar.DAY_OF_MONTH)) + 1
                    )
                }
            }

            // Fresh Calendar objects keep later edits away from mFromDate and mToDate. Zeroing
            // seconds and milliseconds makes two picks of the same minute compare equal in
            // validateTime.
            calendarFromDate = Calendar.getInstance()
            calendarFromDate.time = mFromDate?.time ?: Calendar.getInstance().time
            calendarFromDate.set(Calendar.SECOND, 0)
            calendarFromDate.set(Calendar.MILLISECOND, 0)

            calendarToDate = Calendar.getInstance()
            calendarToDate.time = mToDate?.time ?: Calendar.getInstance().time
            calendarToDate.set(Calendar.SECOND, 0)
            calendarToDate.set(Calendar.MILLISECOND, 0)

            // Must follow the assignments above, because initCalendar reads both calendars.
            displayFromAndToDate()
            initCalendar()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The first date gives the start day and the last gives the end day. A single date sets both
     * to that day. Only year, month and day are copied, so the chosen times stay. Example: a pick
     * of day 8 then day 12 gives start day 8 and end day 12, and the wheels switch to the end
     * time.
     */
    internal fun processDateSelected(listDateSelect: List<Date>) {
        try {
            if (listDateSelect.isNotEmpty()) {
                val tempCalendarFrom = Calendar.getInstance()
                val tempCalendarTo = Calendar.getInstance()

                tempCalendarFrom.time = listDateSelect[0]
                tempCalendarTo.time = if (listDateSelect.size > 1) {
                    listDateSelect[listDateSelect.size - 1]
                } else {
                    listDateSelect[0]
                }

                calendarFromDate.set(Calendar.YEAR, tempCalendarFrom.get(Calendar.YEAR))
                calendarFromDate.set(Calendar.MONTH, tempCalendarFrom.get(Calendar.MONTH))
                calendarFromDate.set(
                    Calendar.DAY_OF_MONTH,
                    tempCalendarFrom.get(Calendar.DAY_OF_MONTH)
                )

                calendarToDate.set(Calendar.YEAR, tempCalendarTo.get(Calendar.YEAR))
                calendarToDate.set(Calendar.MONTH, tempCalendarTo.get(Calendar.MONTH))
                calendarToDate.set(Calendar.DAY_OF_MONTH, tempCalendarTo.get(Calendar.DAY_OF_MONTH))

                displayFromAndToDate()

                if (listDateSelect.size == 1) {
                    isChooseToDate = false
                    processDisplayHourByDate()
                } else {
                    isChooseToDate = true
                    processDisplayHourByDate()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Moves the wheels to the active calendar's hour and minute. The active side's title and value
     * turn blue; the other side's title turns gray and its value black.
     */
    private fun processDisplayHourByDate() {
        try {
            val hourPosition: Int
            val minutePosition: Int
            if (!isChooseToDate) {
                hourPosition = calendarFromDate.get(Calendar.HOUR_OF_DAY)
                minutePosition = calendarFromDate.get(Calendar.MINUTE)

                requireView().tvFromDateTitle.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.textBlue
                    )
                )
                requireView().tvFromDateValue.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.textBlue
                    )
                )

                requireView().tvToDateTitle.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.textGray
                    )
                )
                requireView().tvToDateValue.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.textBlack
                    )
                )
            } else {
                hourPosition = calendarToDate.get(Calendar.HOUR_OF_DAY)
                minutePosition = calendarToDate.get(Calendar.MINUTE)

                requireView().tvFromDateTitle.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.textGray
                    )
                )
                requireView().tvFromDateValue.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.textBlack
                    )
                )

                requireView().tvToDateTitle.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.textBlue
                    )
                )
                requireView().tvToDateValue.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.textBlue
                    )
                )
            }

            requireView().wheelHour.selectedItemPosition = hourPosition
            requireView().wheelMin.selectedItemPosition = minutePosition
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Rejects an end time at or before the start and shows a toast. Example: 10:00 to 10:00 on the
     * same day are equal, so the check fails. If an exception is caught, the method returns true.
     */
    private fun validateTime(): Boolean {
        try {
            return if (calendarFromDate.after(calendarToDate) || calendarFromDate == calendarToDate) {
                val message = getString(R.string.from_date_must_before_to_date)
                MISACommon.showToastError(mActivity, message, 1)
                false
            } else true
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return true
    }

    /**
     * Reads the arguments and wires the listeners before initData runs. Calendar is Serializable,
     * so it round-trips through the bundle.
     */
    override fun initView(view: View) {
        mFromDate = arguments?.getSerializable("fromDate") as Calendar?
        mToDate = arguments?.getSerializable("toDate") as Calendar?
        screenType = arguments?.getInt("screenType") ?: TYPE_ADD
        requireView().lnFromDate.setOnClickListener {
            isChooseToDate = false
            processDisplayHourByDate()
        }

        // Tapping the end side also clears isFirstTime, so the next selection is not collapsed.
        requireView().lnToDate.setOnClickListener {
            isChooseToDate = true
            isFirstTime = false
            processDisplayHourByDate()
        }

        requireView().ivCancel.setOnClickListener {
            navigator.popFragment()
        }

        // Does nothing when the listener is null, which is the case in a fragment the system
        // re-created.
        requireView().tvSave.setOnClickListener {
            try {
                if (validateTime() && mListener != null) {
                    //Kiểm tra ngày bắt đầu

                    //Reset về 0h ban ngày
                    DateTimeUtil.resetTimeInDayToStart(currentDate)

                    //Ngày bắt đầu phải sau ngày hiện tại mới cho phép insert
                    if (!calendarFromDate.before(currentDate)) {
                        // The start is compared with midnight today, so a start earlier today
                        // still passes. Example: at 15:00, a start of 09:00 today is accepted.
                        mListener!!.onDone(calendarFromDate, calendarToDate)
                        // Unlike Cancel, which uses the navigator, Save pops the fragment
                        // manager's back stack.
                        fragmentManager!!.popBackStack()
                    } else {
                        val errMsg = getString(R.string.error_from_date_can_not_before_current_date)
                        // The fragment stays open so the user can fix the start.
                        showMessage(errMsg)
                    }

                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        /*
            set listener for wheel picker
         */

        requireView().wheelHour
            .setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
                override fun onWheelScrolled(offset: Int) {

                }

                override fun onWheelScrollStateChanged(state: Int) {
                }

                // The position equals the hour and goes into the active calendar only; the labels
                // then refresh.
                override fun onWheelSelected(position: Int) {
                    try {
                        if (isChooseToDate) {
                            calendarToDate.set(Calendar.HOUR_OF_DAY, position)
                        } else {
                            calendarFromDate.set(Calendar.HOUR_OF_DAY, position)

                        }
                        displayFromAndToDate()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            })

        requireView().wheelMin
            .setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
                override fun onWheelScrolled(offset: Int) {

                }

                override fun onWheelScrollStateChanged(state: Int) {
                }

                // Same as the hour wheel: the position is the minute and goes into the active
                // calendar.
                override fun onWheelSelected(position: Int) {
                    try {
                        if (isChooseToDate) {
                            calendarToDate.set(Calendar.MINUTE, position)
                        } else {
                            calendarFromDate.set(Calendar.MINUTE, position)
                        }
                        displayFromAndToDate()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            })

        // Runs last, so the wheel listeners are already attached when initCalendar loads the wheel
        // data.
        initData()
    }

    /**
     * Each call builds a new presenter with a new CompositeDisposable.
     */
    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    /**
     * The synthetic view imports above come from this same layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_absent_time
    }

    /**
     * onDone receives the fragment's own calendarFromDate and calendarToDate objects, not copies.
     */
    interface ISelectVoteTimeListener {
        fun onDone(fromTime: Calendar?, toTime: Calendar?)
    }
}
