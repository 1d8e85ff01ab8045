/*
 * Writes a day-off result into the fragment's attendance and shows it in the day-off field, then
 * updates the send button and the attendance type display, and pops the current screen. Its
 * (Double?, Double?) shape matches the onGetDayOffSuccess callback of calculateDayOff.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.widget.EditText
import com.cyretro.c.amis.R

class DayOffApplier(private val fragment: AddEditAbsentFragment) : (Double?, Double?) -> Unit {
    fun applyDayOff(leaveDay: Double?, numberOfHourLeave: Double?) {
        // If mAttendance is null, both writes are skipped and the field shows the text "null".
        fragment.mAttendance?.leaveDay = leaveDay
        fragment.mAttendance?.numberOfHourLeave = numberOfHourLeave
        // Unpaid leave is shown in hours, other types in days
        fragment.view!!.findViewById<EditText>(R.id.etDayOff).setText(
            if (fragment.mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code)
                fragment.mAttendance?.numberOfHourLeave.toString()
            else
                fragment.mAttendance?.leaveDay.toString()
        )
        fragment.validateButtonSendNewAttendance()
        fragment.setAttendanceTypeForBaseObjectAndDisplay()
        // The pop runs last, after the fragment state and the field are updated.
        fragment.navigator.popFragment()
    }

    override fun invoke(leaveDay: Double?, numberOfHourLeave: Double?) {
        applyDayOff(leaveDay, numberOfHourLeave)
    }
}
