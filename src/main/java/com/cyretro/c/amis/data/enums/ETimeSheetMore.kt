/*
 * Lists the extra timesheet menu entries, pairing each numeric code with a title string resource
 * and an icon drawable, and resolves codes back to entries or to localized titles.
 */
package com.cyretro.c.amis.data.enums

import android.content.Context
import com.cyretro.c.amis.R

enum class ETimeSheetMore(val code: Int, val title: Int, val icon: Int) {
    REGISTER_FOR_SHIFTS(1, R.string.register_work_shift, R.drawable.ic_calendar_plus),
    TIME_ATTENDANCE(2, R.string.time_attendance, R.drawable.ic_calendar_plus_2),
    TIME_ATTENDANCE_HISTORY_ON_THE_APP(3, R.string.time_attendance_history_on_the_app, R.drawable.ic_recent),
    SETTING_FACE_DATA(4, R.string.setting_face_data, R.drawable.ic_face_id),
    SHIFT_PLAN(5, R.string.shiftz_plan, R.drawable.ic_calendar_time),
    BSSID(6, R.string.bssid_search, R.drawable.ic_wifi_2),
    EMPLOYEE_BREAK_THE_DAY(7, R.string.employee_breaks_day, R.drawable.ic_employee_break);

    companion object {
        /**
         * Scans entries in declaration order; null or unknown codes such as 0 or 8 give
         * REGISTER_FOR_SHIFTS.
         */
        fun enumof(code: Int?): ETimeSheetMore {
            values().forEach {
                if (code != null && it.code == code) return it
            }
            return REGISTER_FOR_SHIFTS
        }
    }

    /**
     * Chooses the text from the code argument alone, not from the entry it is called on; code 6
     * gives the bssid_search text, while null or any code outside 1 to 7 gives the
     * register_work_shift text.
     */
    fun getString(context: Context, code: Int?): String {
        return if (code != null && code == REGISTER_FOR_SHIFTS.code)
            context.getString(R.string.register_work_shift)
        else if (code != null && code == TIME_ATTENDANCE.code)
            context.getString(R.string.time_attendance)
        else if (code != null && code == TIME_ATTENDANCE_HISTORY_ON_THE_APP.code)
            context.getString(R.string.time_attendance_history_on_the_app)
        else if (code != null && code == SETTING_FACE_DATA.code)
            context.getString(R.string.setting_face_data)
        else if (code != null && code == SHIFT_PLAN.code)
            context.getString(R.string.shiftz_plan)
        else if (code != null && code == BSSID.code)
            context.getString(R.string.bssid_search)
        else if (code != null && code == EMPLOYEE_BREAK_THE_DAY.code)
            context.getString(R.string.employee_breaks_day)
        else context.getString(R.string.register_work_shift)
    }
}
