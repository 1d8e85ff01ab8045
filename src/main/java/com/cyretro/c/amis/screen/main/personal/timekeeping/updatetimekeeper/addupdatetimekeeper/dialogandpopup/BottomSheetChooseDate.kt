/*
 * Shows a bottom sheet with two wheels for picking an hour and a minute, starting from a time
 * given as text, and reports the result as an "HH:mm" string. newInstance stores the starting text
 * and the callback. initView splits the text, then initData fills the wheels and finds the
 * starting positions, and then initEvents seeds a Calendar from those positions and keeps it in
 * step with the wheels. Tapping the confirm button closes the sheet and passes the formatted time
 * to the callback, with an empty string as the second argument.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import java.util.ArrayList
import java.util.Calendar

class BottomSheetChooseDate : BaseBottomSheetDialogFragment() {
    /**
     * Starting time as text, expected in a form like "09:30"; initView splits it on the colon.
     */
    private var mDateChoose: String? = null
    private var mHour: String? = null
    private var mMinute: String? = null
    /**
     * Wheel index of the starting hour. The hour wheel lists 0 to 23 in order, so the index equals
     * the hour. It stays 0 when the starting text is null or matches no label, so the sheet then
     * starts at hour 0.
     */
    private var mHourPosition = 0
    private var mMinutePosition = 0
    private var mTimeChoose: ArrayList<String>? = null
    /**
     * Called on confirm with the "HH:mm" text and an empty second argument.
     */
    var mConsumer: ((String, String) -> Unit)? = null
    /**
     * Holds the picked time. Its date and seconds come from the moment initEvents runs, and only
     * the hour and minute are changed afterwards.
     */
    lateinit var calendarChooseDate: Calendar
    private var listHour: ArrayList<Int>? = ArrayList()
    private var listMin: ArrayList<Int>? = ArrayList()

    fun initData() {
        try {
            val listHourTemp = ArrayList<String>()
            for (i in 0..23) {
                listHour?.add(i)
                if (i < 10)
                    // Pads to two digits so the labels match the "HH" form of the starting text;
                    // for example, 7 becomes "07".
                    listHourTemp.add("0${i}")
                else
                    listHourTemp.add("${i}")
            }
            requireView().findViewById<WheelPicker>(R.id.wheelHour).data = listHourTemp
            // Matches by exact text. "09" finds index 9, but an unpadded "9" finds nothing, and
            // the wheel stays at its default.
            for (i in listHourTemp.indices) {
                if (listHourTemp[i] == mHour) {
                    requireView().findViewById<WheelPicker>(R.id.wheelHour).setSelectedItemPosition(i)
                    mHourPosition = i
                }
            }
            val listMinuteTemp = ArrayList<String>()
            for (i in 0..59) {
                listMin?.add(i)
                if (i < 10)
                    listMinuteTemp.add("0${i}")
                else
                    listMinuteTemp.add("${i}")
            }
            requireView().findViewById<WheelPicker>(R.id.wheelMin).data = listMinuteTemp
            // Same lookup for minutes; for example, "30" selects index 30.
            for (i in listMinuteTemp.indices) {
                if (listMinuteTemp[i] == mMinute) {
                    requireView().findViewById<WheelPicker>(R.id.wheelMin).setSelectedItemPosition(i)
                    mMinutePosition = i
                }
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    fun initEvents() {
        try {
            // Must run after initData, which sets the two positions read here.
            calendarChooseDate = Calendar.getInstance()
            calendarChooseDate.set(Calendar.HOUR_OF_DAY, mHourPosition)
            calendarChooseDate.set(Calendar.MINUTE, mMinutePosition)
            requireView().findViewById<WheelPicker>(R.id.wheelHour).setOnWheelChangeListener(object :
                WheelPicker.OnWheelChangeListener {
                override fun onWheelScrolled(offset: Int) {
                }

                override fun onWheelScrollStateChanged(state: Int) {
                }

                override fun onWheelSelected(position: Int) {
                    // The wheel index is the hour itself, because the data runs 0..23 in order.
                    calendarChooseDate.set(Calendar.HOUR_OF_DAY, position)
                }
            })

            requireView().findViewById<WheelPicker>(R.id.wheelMin).setOnWheelChangeListener(object :
                WheelPicker.OnWheelChangeListener {
                override fun onWheelScrolled(offset: Int) {
                }

                override fun onWheelScrollStateChanged(state: Int) {
                }

                override fun onWheelSelected(position: Int) {
                    // Likewise, the minute index is the minute value.
                    calendarChooseDate.set(Calendar.MINUTE, position)
                }
            })
            //confirm value
            requireView().findViewById<TextView>(R.id.tvSuccess).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                // Formats the picked hour and minute; for example, 9 and 5 give "09:05". A null
                // result from the formatter is replaced by an empty string.
                mConsumer?.invoke(
                    DateTimeUtil.convertDateToString(calendarChooseDate.time, "HH:mm") ?: "",
                    ""
                )
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(rootView: View) {
        try {
            // Splitting "09:30" on ":" gives ["09", "30"], so index 0 is the hour and index 1 the
            // minute. A null start leaves both null.
            mTimeChoose = mDateChoose?.split(":") as ArrayList<String>?
            mHour = this.mTimeChoose?.get(0)
            mMinute = this.mTimeChoose?.get(1)
            initData()
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_choose_time
    }

    companion object {
        /**
         * Stores the callback and the starting text directly on the fragment; the argument bundle
         * stays empty.
         */
        fun newInstance(
            dateChoose: String?,
            consumer: (time: String, timePosition: String) -> Unit
        ): BottomSheetChooseDate {
            val args = Bundle()
            val fragment = BottomSheetChooseDate()
            fragment.mConsumer = consumer
            fragment.mDateChoose = dateChoose
            fragment.arguments = args
            return fragment
        }
    }
}
