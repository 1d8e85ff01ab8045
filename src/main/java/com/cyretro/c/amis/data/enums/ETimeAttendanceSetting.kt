/*
 * Maps time-attendance setting codes 0 and 1 to constants with string resource ids, and converts
 * codes back into constants or localized text.
 */
package com.cyretro.c.amis.data.enums

import android.content.Context
import com.cyretro.c.amis.R

enum class ETimeAttendanceSetting(val code: Int, val title: Int) {
    ShiftStartAndEndHours(0, R.string.shift_start_and_end_hours),
    ActualTimekeeping(1, R.string.actual_timekeeping),;

    companion object {
        fun enumOf(code: Int?): ETimeAttendanceSetting {
            // Null or unknown codes give ShiftStartAndEndHours, e.g. enumOf(5).
            return values().firstOrNull { it.code == code } ?: ShiftStartAndEndHours
        }
    }

    /**
     * Uses only the code argument. Any code other than 1, null included, gives the shift start and
     * end hours text, matching enumOf's fallback.
     */
    fun getString(context: Context, code: Int?): String {
        return when (code) {
            ShiftStartAndEndHours.code -> {
                context.getString(R.string.shift_start_and_end_hours)

            }
            ActualTimekeeping.code -> {
                context.getString(R.string.actual_timekeeping)
            }
            else -> {
                context.getString(R.string.shift_start_and_end_hours)
            }
        }
    }
}
