/*
 * Lets the user pick an hour and a minute on two wheel pickers and returns the result through a
 * callback. newInstance supplies the caller's Calendar and consumer. initView copies that Calendar
 * into a working one, fills both wheels, selects the current hour and minute, and then attaches
 * the listeners. Wheel moves change only the working copy, so cancel leaves the caller's Calendar
 * untouched. Agree writes the choice back into the caller's Calendar and passes it to the
 * consumer.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.dialog

import android.view.View
import com.aigestudio.wheelpicker.WheelPicker
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.dialog_select_time.*
import java.util.Calendar

class DialogSelectTime : BaseDialogFragment() {

    companion object {
        fun newInstance(
            calendar: Calendar,
            consumer: ((Calendar) -> Unit?)? = null
        ): DialogSelectTime {
            val dialog = DialogSelectTime()
            dialog.calendarSelect = calendar
            dialog.consumer = consumer
            return dialog
        }
    }

    /**
     * Holds the caller's Calendar. It must be set through newInstance before initView runs, and it
     * is changed in place on agree.
     */
    lateinit var calendarSelect: Calendar
    /**
     * Working copy that the wheels edit.
     */
    lateinit var calendar: Calendar
    var consumer: ((Calendar) -> Unit?)? = null

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_time
    }

    override fun initView(view: View) {
        try {
            // Copying the time, rather than sharing the object, keeps wheel edits out of
            // calendarSelect until agree.
            calendar = Calendar.getInstance()
            calendar.time = calendarSelect.time
            initData()
            processDisplayHourByDate()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        lnAgree.onClick {
            // Only the time value changes, so the consumer receives the same object the caller
            // passed in. The date and seconds come from the original, because the wheels set only
            // hour and minute.
            calendarSelect.time = calendar.time
            consumer?.invoke(calendarSelect)
            dismiss()
        }
        lnCancel.onClick {
            dismiss()
        }
        wheelHour.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {
            }

            // Positions map one to one onto values because initData lists 0 to 23 in order. For
            // example, position 7 ("07") sets HOUR_OF_DAY to 7.
            override fun onWheelSelected(position: Int) {
                try {
                    calendar.set(Calendar.HOUR_OF_DAY, position)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            override fun onWheelScrollStateChanged(state: Int) {
            }

        })
        wheelMin.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {
            }

            override fun onWheelSelected(position: Int) {
                try {
                    calendar.set(Calendar.MINUTE, position)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            override fun onWheelScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * This must run after initData, because the selected positions index the lists that initData
     * installs. A time of 14:35 selects position 14 on the hour wheel and 35 on the minute wheel.
     */
    private fun processDisplayHourByDate() {
        try {
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val min = calendar.get(Calendar.MINUTE)
            wheelHour.selectedItemPosition = hour
            wheelMin.selectedItemPosition = min
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initData() {
        val listHour = ArrayList<String>()
        for (i in 0..23) {
            // Values below 10 get a leading zero so every label has two digits, for example "05".
            if (i < 10) listHour.add("0$i")
            else
                listHour.add("$i")
        }
        wheelHour.data = listHour

        val listMin = arrayListOf<String>()
        for (i in 0..59) {
            if (i < 10) listMin.add("0$i")
            else listMin.add("$i")
        }
        wheelMin.data = listMin
    }


}
