/*
 * Receives the leave day and hour counts computed by the presenter and stores both in the
 * fragment's attendance. It shows one of them in the day-off field and then revalidates the send
 * button.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.widget.EditText
import com.cyretro.c.amis.R

class LeaveDayUpdater(
    private val fragment: AddEditAbsentFragment
) : (Double?, Double?) -> Unit {
    override fun invoke(leaveDay: Double?, numberOfHourLeave: Double?) {
        updateDayOff(leaveDay, numberOfHourLeave)
    }

    private fun updateDayOff(leaveDay: Double?, numberOfHourLeave: Double?) {
        fragment.mAttendance?.leaveDay = leaveDay
        fragment.mAttendance?.numberOfHourLeave = numberOfHourLeave
        val etDayOff = fragment.requireView().findViewById<EditText>(R.id.etDayOff)
        // Unpaid leave shows the hour count. Every other type, including a null attendance type,
        // shows the day count; for example, 1.5 days appears as "1.5".
        val displayValue =
            if (fragment.mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                fragment.mAttendance?.leaveDay
            } else {
                fragment.mAttendance?.numberOfHourLeave
            }
        // A null value leaves the field empty.
        etDayOff.setText(displayValue?.toString().orEmpty())
        // This runs after the field is set, so the check sees the new value.
        fragment.validateButtonSendNewAttendance()
    }
}
