/*
 * Shows a single-selection shift calendar that runs from the register shift's fromDate to the day
 * after its toDate. It marks working shifts merged from the detail's JSON and the cached
 * selections. initView chooses which Sunday header is visible from the cached language, fills the
 * calendar through refresh, and passes each selected date to dateSelectConsumer. newInstance sets
 * the shift, the detail and the consumer straight on the instance and leaves the arguments bundle
 * empty, so these values live only on that object.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.calendar

import android.os.Bundle
import android.view.View
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.CacheLanguage
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.shift.RegisterShift
import com.cyretro.c.amis.data.entities.shift.RegisterShiftDetail
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.cache.CacheRegisterShift
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.calendar.shiftcalendar.ShiftCalendarView
import kotlinx.android.synthetic.main.fragment_calendar_shift.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CalendarShiftFragment : BaseFragment<ICalendarShiftPresenter>() {
    var mRegisterShift: RegisterShift? = null
    var mRegisterShiftDetail: RegisterShiftDetail? = null
    /**
     * Reading this before newInstance sets it throws; the exception is caught inside
     * onDateSelected and passed to handleException.
     */
    lateinit var dateSelectConsumer: ((Date) -> Unit)

    override fun getLayoutId(): Int = R.layout.fragment_calendar_shift

    override fun getPresenter(): ICalendarShiftPresenter = CalendarShiftPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            // Any cached language that does not contain "en", including no cached value at all,
            // puts the Sunday column on the right; English puts it on the left.
            if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)?.contains("en") != true) {
                tvSundayLeft.visibility = View.GONE
                tvSundayRight.visibility = View.VISIBLE
            } else {
                tvSundayLeft.visibility = View.VISIBLE
                tvSundayRight.visibility = View.GONE
            }
            refresh()
            calendar.setOnDateSelectedListener(object : ShiftCalendarView.OnDateSelectedListener {
                override fun onDateUnselected(date: Date?) {

                }

                override fun onDateSelected(date: Date?) {
                    try {
                        // A null date from the calendar is replaced with the current moment before
                        // it is handed on.
                        dateSelectConsumer(date ?: Date())
                    } catch (ex: java.lang.Exception) {
                        MISACommon.handleException(ex)
                    }
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Gives the calendar's upper bound. A missing or unparsable toDate falls back to now plus one
     * day, and an exception returns now without the added day.
     */
    private fun getDayAfterMaxDate(): Date {
        try {
            val date =
                DateTimeUtil.convertStringToDate(
                    mRegisterShift?.toDate ?: "",
                    null,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )
            val calendarDatetime = Calendar.getInstance()
            calendarDatetime.time = date ?: Date()
            calendarDatetime.add(Calendar.DAY_OF_MONTH, 1)
            return calendarDatetime.time
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
            return Date()
        }

    }

    /**
     * Cached days take precedence over the detail. Each cached day contributes its own selected
     * shifts, and a detail shift is kept only when no cached day matches its date. With no cache,
     * the detail shifts are used unchanged.
     */
    fun refresh() {
        try {
            val listData = ArrayList<WorkingShift>()
            var listWorkingShift = ArrayList<WorkingShift>()
            try {
                try {
                    // If the JSON fails to parse or yields null, the !! throws and is caught here,
                    // so listWorkingShift stays empty and only the cache fills the calendar.
                    listWorkingShift =
                        MISACommon.convertJsonToList<WorkingShift>(mRegisterShiftDetail?.registerShiftData
                            ?: "", object : TypeToken<ArrayList<WorkingShift>>() {}.type)!!
                } catch (ex: java.lang.Exception) {
                    MISACommon.handleException(ex)
                }
                val listCache = CacheRegisterShift.getCache()
                if (listCache == null || listCache.isEmpty()) {
                    listData.addAll(listWorkingShift)
                } else {
                    listCache.forEach {
                        listData.addAll(it.listSelectedWorkingShift)
                    }
                    listWorkingShift.forEach {
                        // A shiftDay that is missing or unparsable becomes now, so it is compared
                        // against today.
                        val time =
                            DateTimeUtil.convertStringToDate(
                                it.shiftDay ?: "",
                                null,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                            ) ?: Date()
                        if (listCache.none { cacheRegisterShift ->
                                isSame(time, cacheRegisterShift.date)
                            }) {
                            listData.add(it)
                        }
                    }
                }
            } catch (ex: java.lang.Exception) {
                MISACommon.handleException(ex)
            }
            // The month header is always formatted in Vietnamese, whatever language drives the
            // Sunday column.
            calendar.init(
                DateTimeUtil.convertStringToDate(
                    mRegisterShift?.fromDate ?: "",
                    null, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                ),
                getDayAfterMaxDate(),
                SimpleDateFormat("MMMM, yyyy", Locale("vi")),
                listData
            )
                .inMode(ShiftCalendarView.SelectionMode.SINGLE)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)

        }
    }

    /**
     * Compares only year, month and day, read in the device's default time zone after time is
     * shifted. For example, a shiftDay ending T17:00:00.000Z becomes 00:00 the next day, so on a
     * device set to UTC it matches the following date.
     */
    private fun isSame(time: Date, dateSelected: Date?): Boolean {
        val calendarTime = Calendar.getInstance()
        val calendarDateSelected = Calendar.getInstance()
        // Shift the server time by 7 hours (UTC+7) before comparing calendar days
        calendarTime.timeInMillis = time.time + (7 * 1000 * 60 * 60)
        // A null cached date makes this throw. refresh catches it, and the shifts not yet added to
        // listData are skipped.
        calendarDateSelected.time = dateSelected
        return calendarTime.get(Calendar.YEAR) == calendarDateSelected.get(Calendar.YEAR)
                && calendarTime.get(Calendar.MONTH) == calendarDateSelected.get(Calendar.MONTH) && calendarTime.get(
            Calendar.DAY_OF_MONTH
        ) == calendarDateSelected.get(
            Calendar.DAY_OF_MONTH
        )
    }

    companion object {
        fun newInstance(
            mRegisterShift: RegisterShift?,
            detail: RegisterShiftDetail?,
            dateSelectConsumer: (Date) -> Unit
        ): CalendarShiftFragment {
            val args = Bundle()
            val fragment = CalendarShiftFragment()
            fragment.arguments = args
            fragment.mRegisterShiftDetail = detail
            fragment.mRegisterShift = mRegisterShift
            fragment.dateSelectConsumer = dateSelectConsumer
            return fragment
        }
    }

}
