/*
 * Maps weekday codes, from 2 for Monday through 8 for Sunday, to constants that each carry a
 * string resource id. It turns a code back into a constant or into a localized day name.
 */
package com.cyretro.c.amis.data.enums

import android.content.Context
import com.cyretro.c.amis.R

enum class EDaySelectionApply(val code: Int, val title: Int) {
    MON_DAY(2, R.string.monday_str),
    TUES_DAY(3, R.string.tuesday_str),
    WEDNES_DAY(4, R.string.wednesday_str),
    THURS_DAY(5, R.string.thursday_str),
    FRI_DAY(6, R.string.friday_str),
    SATUR_DAY(7, R.string.saturday_str),
    SUN_DAY(8, R.string.sunday_str);

    companion object {
        /**
         * Null or unknown codes fall back to MON_DAY, e.g. enumof(1) returns MON_DAY.
         */
        fun enumof(code: Int?): EDaySelectionApply {
            return values().firstOrNull { it.code == code } ?: MON_DAY
        }
    }

    /**
     * Uses only the code argument, not the receiver. Unmatched codes, null included, give the
     * Sunday text, so getString(context, 1) yields Sunday while enumof(1) yields MON_DAY.
     */
    fun getString(context: Context, code: Int?): String {
        return when (code) {
            MON_DAY.code -> {
                context.getString(R.string.monday_str)
            }
            TUES_DAY.code -> {
                context.getString(R.string.tuesday_str)

            }
            WEDNES_DAY.code -> {
                context.getString(R.string.wednesday_str)

            }
            THURS_DAY.code -> {
                context.getString(R.string.thursday_str)
            }
            FRI_DAY.code -> {
                context.getString(R.string.friday_str)
            }
            SATUR_DAY.code -> {
                context.getString(R.string.saturday_str)
            }
            else -> {
                context.getString(R.string.sunday_str)
            }
        }
    }
}
