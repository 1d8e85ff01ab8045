/*
 * Takes the start and end times chosen in the absence time picker and writes them into the
 * fragment's attendance record. It then refreshes the shown time and asks the presenter to
 * recompute the leave days. LeaveDayUpdater receives that result.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

import java.util.Calendar

class AbsentTimeCallback(
    private val fragment: AddEditAbsentFragment
) : AbsentTimeFragment.IAbsentTimeListener {
    override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
        // Both times are stored as strings and parsed back below with the pattern
        // yyyy-MM-dd'T'HH:mm:ss.SSS.
        fragment.mAttendance?.fromDate = fragment.convertDateToString(fromTime?.time)
        fragment.mAttendance?.toDate = fragment.convertDateToString(toTime?.time)
        fragment.displayTime()
        // A null attendance, an empty string or a null parse result falls back to the current
        // moment, and a missing cached employee ID is sent as 0.
        fragment.mPresenter.calculateDayOff(
            fragment.mAttendanceType?.dictionaryKey,
            fragment.mAttendanceType?.attendanceTypeID,
            DateTimeUtil.convertStringToDate(
                fragment.mAttendance?.fromDate ?: "",
                format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
            ) ?: Calendar.getInstance().time,
            DateTimeUtil.convertStringToDate(
                fragment.mAttendance?.toDate ?: "",
                format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
            ) ?: Calendar.getInstance().time,
            AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0,
            LeaveDayUpdater(fragment)
        )
    }
}
