/*
 * Codes 1 to 3 naming timesheet summary units: shift, day and hour.
 */
package com.cyretro.c.amis.data.enums

enum class ETimeSheetSummaryType(val code: Int) {
    SHIFT(1),
    DAY(2),
    HOUR(3)
}
