/*
 * Enumerates four constants, each paired with a fixed integer code from 1 to 4.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog

enum class ETypeDialog(val code: Int) {
    TOTAL_WAGES_PAID(1),
    TOTAL_OVERTIME(2),
    TOTAL_NUMBER_OF_LATE_GO_EARLY(3),
    TOTAL_DAYS_OFF(4)
}
