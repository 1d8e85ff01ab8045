/*
 * Lets the user pick the start and end of a leave period. A range calendar sets the day, and two
 * wheels set the hour and minute of whichever end is active. newInstance stores the initial dates,
 * the listener and whether hours are shown. initView wires the clicks and wheels, then initData
 * copies the dates into calendarFromDate and calendarToDate and builds the calendar and wheels.
 * Every picker writes into those two Calendar fields, and isChooseToDate decides which one the
 * wheels edit. Save accepts only a start strictly before the end, hands both Calendars to the
 * listener and pops the back stack.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime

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
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AbsentTimeFragment : BaseFragment<AbsentTimePresenter>(),
    IAbsentTimeContract.IAbsentView {


    /**
     * True while the wheels edit the end time, false for the start time; set by tapping lnFromDate
     * or lnToDate, and by processDateSelected, which picks the end when two or more days are
     * selected.
     */
    private var isChooseToDate = false

    companion object {

        /**
         * Tạo đối tượng form nghỉ phép
         */
        fun newInstance(
            fromDate: Date,
            toDate: Date,
            chooseHour: Boolean,
            listener: IAbsentTimeListener
        ): AbsentTimeFragment {
            // The values are stored in plain fields before the fragment is attached and are read
            // later by initView and initData.
            val frag = AbsentTimeFragment()
            frag.fromDate = fromDate
            frag.toDate = toDate
            frag.mListener = listener
            frag.chooseHour = chooseHour


            return frag
        }
    }


    /**
     * onDone receives the fragment's own calendarFromDate and calendarToDate objects, with seconds
     * and milliseconds already zeroed.
     */
    interface IAbsentTimeListener {
        /**
         * Hàm hoàn thành chọn thời gian nghỉ phép
         */
        fun onDone(fromTime: Calendar?, toTime: Calendar?)
    }

    private var mListener: IAbsentTimeListener? = null
    private var chooseHour = true
    /**
     * Filled with 0..23 and 0..59 in initCalendar, in the same order as the wheel labels, so a
     * wheel position equals its hour or minute value.
     */
    private var listHour: ArrayList<Int>? = ArrayList()
    private var listMin: ArrayList<Int>? = ArrayList()
    private var fromDate: Date = Calendar.getInstance().time
    private var toDate: Date = Calendar.getInstance().time

    /**
     * Assigned in initData; until then any access throws, which the surrounding try/catch blocks
     * route to MISACommon.handleException.
     */
    lateinit var calendarFromDate: Calendar
    lateinit var calendarToDate: Calendar


    override fun getPresenter(): AbsentTimePresenter {
        return AbsentTimePresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_absent_time
    }


    /**
     * Hiển thị ngày từ và đến
     */
    private fun displayFromAndToDate() {
        try {
            // With chooseHour the label shows day/month/year plus 24-hour hour and minute; without
            // it, only the day part.
            tvFromDateValue.text = DateTimeUtil.convertDateToString(
                calendarFromDate.time,
                if (chooseHour) "dd/MM/yyyy HH:mm" else "dd/MM/yyyy"
            )

            tvToDateValue.text = DateTimeUtil.convertDateToString(
                calendarToDate.time,
                if (chooseHour) "dd/MM/yyyy HH:mm" else "dd/MM/yyyy"
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo calendar
     */
    private fun initCalendar() {
        try {
            // Ngày kết thúc
            val maxCalendar = Calendar.getInstance()
            // The calendar lets the user pick from three years before today to three years after.
            maxCalendar.add(Calendar.YEAR, 3)
            // Ngày bắt đầu
            val minCalendar = Calendar.getInstance()
            minCalendar.add(Calendar.YEAR, -3)
            // Ngày đã chọn
            val listDateChooseDate = ArrayList<Date>()
            listDateChooseDate.add(fromDate)

            // toDate is preselected only when it falls on a different day than fromDate, so a
            // same-day leave shows as one selected day.
            if (!(calendarFromDate[Calendar.YEAR] == calendarToDate[Calendar.YEAR] && calendarFromDate[Calendar.MONTH] == calendarToDate[Calendar.MONTH] && calendarFromDate[Calendar.DAY_OF_MONTH] == calendarToDate[Calendar.DAY_OF_MONTH])) {
                listDateChooseDate.add(toDate)
            }
            calendarView.init(minCalendar.time, maxCalendar.time, SimpleDateFormat("MMMM, yyyy", Locale("vi")))
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDates(listDateChooseDate)

            // The selection listener is attached 150 ms after init, so it reacts only to taps made
            // after that delay.
            Handler().postDelayed({
                try {
                    calendarView.setOnDateSelectedListener(object :
                        CalendarPickerView.OnDateSelectedListener {
                        override fun onDateSelected(date: Date?) {
                            // On the first tap, if the calendar holds more than one selected date,
                            // only the last one is kept and re-selected. That first tap then
                            // starts a new start day instead of extending the preloaded range.
                            if (isFirstTime) {
                                isFirstTime = false
                                val listDate = calendarView.selectedDates
                                if (listDate.size > 1) {
                                    calendarView.selectDate(
                                        listDate[listDate.size - 1]
                                    )
                                    val listDateSelect = ArrayList<Date>()
                                    listDateSelect.add(listDate[listDate.size - 1])
                                    // Passing a one-item list makes processDateSelected set both
                                    // ends to that day and switch the wheels to the start time.
                                    processDateSelected(
                                        listDateSelect
                                    )
                                } else {
                                    processDateSelected(
                                        listDate
                                    )
                                }
                            } else {
                                // Gọi tới hàm xử lý ngày đã được chọn
                                processDateSelected(
                                    calendarView.selectedDates
                                )
                            }
                        }

                        override fun onDateUnselected(date: Date?) {
                        }
                    })
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }, 150)

            // Builds two-digit labels "00".."23"; index i is hour i, which lets
            // processDisplayHourByDate and onWheelSelected use positions as hour values directly.
            val listHourString = ArrayList<String>()
            var index = 0
            while (index < 24) {
                listHour?.add((index))
                if (index < 10) {
                    listHourString.add("0$index")
                } else
                    listHourString.add("$index")
                index++
            }

            wheelHour.data = listHourString

            val listMinStrings = ArrayList<String>()
            index = 0
            while (index < 60) {
                listMin?.add(index)
                if (index < 10) {
                    listMinStrings.add("0$index")
                } else {
                    listMinStrings.add("$index")
                }
                index++
            }

            wheelMin.data = listMinStrings

            // isChooseToDate is still false here, so the wheels open on the start time.
            processDisplayHourByDate()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo dữ liệu
     */
    private fun initData() {
        try {
            // Seconds and milliseconds are zeroed on both Calendars so validateTime compares only
            // the date, hour and minute.
            calendarFromDate = Calendar.getInstance()
            calendarFromDate.time = fromDate

            calendarFromDate[Calendar.SECOND] = 0

            calendarFromDate[Calendar.MILLISECOND] = 0

            calendarToDate = Calendar.getInstance()
            calendarToDate.time = toDate

            calendarToDate[Calendar.SECOND] = 0

            calendarToDate[Calendar.MILLISECOND] = 0

            // The labels are filled before initCalendar, so they still show if the calendar setup
            // throws.
            displayFromAndToDate()
            initCalendar()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Biến first time
     */
    internal var isFirstTime = true

    /**
     * Hàm xử lý ngày đã chọn
     * Input:
     * - listDateSelect: danh sách ngày được chọn
     */
    internal fun processDateSelected(listDateSelect: List<Date>) {
        // Only year, month and day are copied from the first and last selected dates, so the hour
        // and minute chosen earlier are kept. Example: start 08:30, end 17:00, and the user
        // selects days 3 to 5. The start becomes day 3 at 08:30, the end day 5 at 17:00, and the
        // wheels switch to the end. A single date sets both ends to that day. An empty list
        // changes nothing.
        try {
            if (listDateSelect.isNotEmpty()) {
                val calendarFromDateSelected = Calendar.getInstance()

                val calendarToDateSelected = Calendar.getInstance()

                calendarFromDateSelected.time = listDateSelect[0]

                calendarToDateSelected.time =
                    if (listDateSelect.size > 1) listDateSelect[listDateSelect.size - 1] else listDateSelect[0]

                calendarFromDate[Calendar.YEAR] = calendarFromDateSelected[Calendar.YEAR]
                calendarFromDate[Calendar.MONTH] = calendarFromDateSelected[Calendar.MONTH]
                calendarFromDate[Calendar.DAY_OF_MONTH] =
                    calendarFromDateSelected[Calendar.DAY_OF_MONTH]

                calendarToDate[Calendar.YEAR] = calendarToDateSelected[Calendar.YEAR]
                calendarToDate[Calendar.MONTH] = calendarToDateSelected[Calendar.MONTH]
                calendarToDate[Calendar.DAY_OF_MONTH] =
                    calendarToDateSelected[Calendar.DAY_OF_MONTH]

                displayFromAndToDate()
                // One date means the user is choosing the start; two or more mean the range is
                // complete, so the wheels move to the end time.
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
     * Hàm xử lý hiển thị lên list hour sau khi chọn ngày
     * - Nếu hiển thị giờ bắt đầu
     * -> Lấy ra hour của ngày bắt đầu, min bắt đầu
     *    Màu giờ bắt đầu xanh, giờ kết thúc đen
     * - Hiển thị giờ kết thúc
     * -> Lấy ra hour của ngày kết thúc, min kết thúc
     *    Màu giờ kết thúc xanh, giờ bắt đầu đen
     */
    private fun processDisplayHourByDate() {
        try {
            val hour: Int
            val min: Int

            // Nếu là chọn ngày bắt đầu
            if (!isChooseToDate) {
                // The active end is shown in blue and the other in gray and black, and the wheels
                // jump to the active end's hour and minute.
                hour = calendarFromDate[Calendar.HOUR_OF_DAY]
                min = calendarFromDate[Calendar.MINUTE]
                tvFromDateTitle.setTextColor(resources.getColor(R.color.textBlue))
                tvFromDateValue.setTextColor(resources.getColor(R.color.textBlue))
                tvToDateTitle.setTextColor(resources.getColor(R.color.color_text_gray))
                tvToDateValue.setTextColor(resources.getColor(R.color.black))
            } else {
                hour = calendarToDate[Calendar.HOUR_OF_DAY]
                min = calendarToDate[Calendar.MINUTE]
                tvFromDateTitle.setTextColor(resources.getColor(R.color.color_text_gray))
                tvFromDateValue.setTextColor(resources.getColor(R.color.black))
                tvToDateTitle.setTextColor(resources.getColor(R.color.textBlue))
                tvToDateValue.setTextColor(resources.getColor(R.color.textBlue))
            }

            wheelHour.setSelectedItemPosition(hour)
            wheelMin.setSelectedItemPosition(min)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm valid thời gian
     * - Giờ ngày bắt đầu phải trước giờ ngày kết thúc
     */
    private fun validateTime(): Boolean {
        try {

            // Rejects both an end before the start and an equal start and end. Example: same day,
            // 08:00 to 08:00, or 17:00 to 08:00, both show the error toast and return false.
            if (calendarFromDate.after(calendarToDate) || calendarFromDate == calendarToDate) {
                MISACommon.showToastError(
                    mActivity,
                    getString(R.string.from_date_must_before_to_date),
                    1
                )
                return false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // If the check itself throws, the exception is only logged and validation falls through to
        // true.
        return true
    }

    /**
     * Tạo list chọn ngày
     */
    override fun initView(view: View) {
        lnFromDate.setOnClickListener {
            isChooseToDate = false
            processDisplayHourByDate()
        }

        lnToDate.setOnClickListener {
            isChooseToDate = true
            // Clearing isFirstTime here means the next calendar tap is processed as selected,
            // without trimming to its last date.
            isFirstTime = false
            processDisplayHourByDate()
        }

        ivCancel.setOnClickListener {
            navigator.popFragment()
        }

        tvSave.setOnClickListener {
            try {
                // With no listener set, Save does nothing and the screen stays open.
                if (validateTime()) {
                    if (mListener != null) {
                        mListener?.onDone(calendarFromDate, calendarToDate)
                        // Save closes the screen through the fragment manager's back stack, while
                        // Cancel uses navigator.popFragment.
                        this.requireFragmentManager().popBackStack()
                    }
                }

            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        // Sự kiện chọn wheel giờ
        wheelHour.setOnWheelChangeListener(object :
            WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                try {
                    if (isChooseToDate) {
                        // The position is the hour itself, because the labels were built in order
                        // from 00.
                        calendarToDate[Calendar.HOUR_OF_DAY] = position

                    } else {
                        calendarFromDate[Calendar.HOUR_OF_DAY] = position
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
        // Sự kiện chọn wheel phút
        wheelMin.setOnWheelChangeListener(object :
            WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                try {
                    if (isChooseToDate) {
                        // Only the minute of the active end changes; its date and hour are kept.
                        calendarToDate[Calendar.MINUTE] = position
                    } else {
                        calendarFromDate[Calendar.MINUTE] = position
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
        // Hiển thị bảng chọn giờ
        lnWheelPicker.visibility = if (chooseHour) View.VISIBLE else View.GONE
        // initData runs last, after every click and wheel listener is attached, so the initial
        // wheel positions are set with the listeners in place.
        initData()
    }
}
