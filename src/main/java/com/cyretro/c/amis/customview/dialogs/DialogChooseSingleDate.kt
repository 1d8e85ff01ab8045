/*
 * A dialog that lets the user pick one calendar day and, optionally, an hour and minute from two
 * wheels, then hands the resulting Calendar to a callback. Callers configure it with the chained
 * setters before it is shown, because initView reads title, currentDate and isShowHour only once,
 * when the view is built. currentDate is the shared state: the setters seed it, the wheels are
 * preselected from it, a calendar tap replaces it, and Done writes the wheel hour and minute into
 * it before passing it to consumer.
 */
package com.cyretro.c.amis.customview.dialogs

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.aigestudio.wheelpicker.WheelPicker
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi
import com.archit.calendardaterangepicker.customviews.DateRangeMonthView
import com.archit.calendardaterangepicker.models.SelectionMode
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick
import org.joda.time.DateTime
import java.util.Calendar
import java.util.Date

class DialogChooseSingleDate() :
    BaseDialogFragment() {
    private var title: String? = null
    private var currentDate: Calendar? = null
    private var isShowHour: Boolean? = null
    /**
     * Wheel item i holds value i (hour 7 is at position 7), so Done can use a wheel position
     * directly as the hour or minute.
     */
    private var listHour: ArrayList<Int> = arrayListOf()
    private var listMin: ArrayList<Int> = arrayListOf()
    private var consumer: ((Calendar) -> Unit)? = null
    /**
     * Builds zero-padded labels for the wheels, for example 7 becomes "07" and 15 stays "15".
     * Their order must match listHour and listMin so that positions equal values.
     */
    private fun initHour() {
        try {
            val list = arrayListOf<String>()
            for (i in 0..23) {
                listHour.add(i)
                if (i < 10) {
                    list.add("0$i")
                } else {
                    list.add(i.toString())
                }
            }
            requireView().findViewById<WheelPicker>(R.id.wheelHour).setData(list)
            val listNumber = arrayListOf<String>()
            for (i in 0..59) {
                listMin.add(i)
                if (i < 10) {
                    listNumber.add("0$i")
                } else {
                    listNumber.add(i.toString())
                }
            }
            requireView().findViewById<WheelPicker>(R.id.wheelMin).setData(listNumber)
            // Must run after both setData calls, because a position can only be selected once the
            // items exist.
            processDisplayHourByDate()
            // Both listeners are empty because the selection is read only when Done is tapped.
            requireView().findViewById<WheelPicker>(R.id.wheelHour)
                .setOnWheelChangeListener(object :
                    WheelPicker.OnWheelChangeListener {
                    override fun onWheelScrolled(offset: Int) {
                    }

                    override fun onWheelSelected(position: Int) {
                    }

                    override fun onWheelScrollStateChanged(state: Int) {
                    }


                })
            requireView().findViewById<WheelPicker>(R.id.wheelMin)
                .setOnWheelChangeListener(object :
                    WheelPicker.OnWheelChangeListener {
                    override fun onWheelScrolled(offset: Int) {
                    }

                    override fun onWheelSelected(position: Int) {
                    }

                    override fun onWheelScrollStateChanged(state: Int) {
                    }


                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Preselects the wheels from currentDate, or from the current time when no date was set. For
     * example, 14:05 selects hour position 14 and minute position 5.
     */
    private fun processDisplayHourByDate() {
        try {
            val hour =
                currentDate?.get(Calendar.HOUR_OF_DAY)
            val minute =
                currentDate?.get(Calendar.MINUTE)
            requireView().findViewById<WheelPicker>(R.id.wheelHour).selectedItemPosition =
                ((hour ?: DateTime.now().hourOfDay))
            requireView().findViewById<WheelPicker>(R.id.wheelMin).selectedItemPosition =
                (minute ?: DateTime.now().minuteOfHour)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId() = R.layout.dialog_choose_single_date

    override fun getLayoutWidth(): Int {
        // Integer arithmetic: a 1080 px screen gives 1080 * 7 / 8 = 945 px.
        return MISACommon.getScreenWidth(requireContext()) * 7 / 8
    }

    override fun initView(view: View) {
        if (title.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTitle).text = title
        }
        // The wheels are filled even when their row is hidden, so Done still reads the preselected
        // hour and minute.
        initHour()
        requireView().findViewById<LinearLayout>(R.id.lnChooseHour).visibility =
            if (isShowHour == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // This mode is assigned through DateRangeMonthView rather than this calendar, and it is
        // set before the calendar is configured.
        DateRangeMonthView.selectionMode = SelectionMode.MODE_SINGLE
        requireView().findViewById<DateRangeCalendarView>(R.id.calendar)
            .setCurrentMonth(currentDate ?: Calendar.getInstance())
        requireView().findViewById<DateRangeCalendarView>(R.id.calendar)
            .setSelectedDateRange(currentDate, null)
        requireView().findViewById<DateRangeCalendarView>(R.id.calendar)
            .setCalendarListener(object : DateRangeCalendarViewApi.CalendarListener {
                override fun onFirstDateSelected(startDate: Calendar) {
                    // The Calendar supplied by the library replaces the seeded date, so later
                    // edits made by Done apply to that object.
                    currentDate = startDate
                    // The dialog closes on the tap only when the flag is explicitly false. With
                    // null, the hour row is hidden, yet the user must still press Done.
                    if (isShowHour == false) {
                        consumer?.invoke(startDate)
                        dismissAllowingStateLoss()
                    }
                }

                override fun onDateRangeSelected(
                    startDate: Calendar,
                    endDate: Calendar
                ) {
                }

            })
        // If no date was seeded and none was tapped, currentDate is null, so the consumer is not
        // called, but the dialog still closes.
        requireView().findViewById<AppCompatTextView>(R.id.tvDone).onClick {
            currentDate?.set(
                Calendar.HOUR_OF_DAY,
                requireView().findViewById<WheelPicker>(R.id.wheelHour).currentItemPosition
            )
            currentDate?.set(
                Calendar.MINUTE,
                requireView().findViewById<WheelPicker>(R.id.wheelMin).currentItemPosition
            )
            currentDate?.let { consumer?.invoke(it) }
            dismissAllowingStateLoss()
        }
    }

    /**
     * Copies the instant into a new Calendar so that Done's edits do not touch the caller's
     * object. A null value keeps any earlier date.
     */
    fun setCurrentDate(current: Calendar?): DialogChooseSingleDate {
        if (current != null) {
            val time = current.timeInMillis
            currentDate = Calendar.getInstance()
            currentDate?.timeInMillis = time
        }
        return this
    }

    /**
     * Copies the instant, then sets the minute and hour to the values that the deprecated Date
     * getters report for the Calendar's own Date.
     */
    fun setCurrentDate(current: Date?): DialogChooseSingleDate {
        if (current != null) {
            val time = current.time
            currentDate = Calendar.getInstance()
            currentDate?.timeInMillis = time
            val date = currentDate?.time
            if (date != null) {
                date.minutes.let { currentDate?.set(Calendar.MINUTE, it) }
            }
            if (date != null) {
                date.hours.let { currentDate?.set(Calendar.HOUR_OF_DAY, it) }
            }
        }
        return this
    }

    fun setConsumer(consumer: ((Calendar) -> Unit)?): DialogChooseSingleDate {
        this.consumer = consumer
        return this

    }

    /**
     * Three states matter: true shows the wheels, false closes on the date tap, and null hides the
     * wheels but waits for Done.
     */
    fun setShowHour(isShowHour: Boolean?): DialogChooseSingleDate {
        this.isShowHour = isShowHour
        return this
    }


    fun setTitle(title: String?): DialogChooseSingleDate {
        this.title = title
        return this
    }
}
