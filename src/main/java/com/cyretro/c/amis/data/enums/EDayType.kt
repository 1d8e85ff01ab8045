/*
 * Day-type codes: 1 normal day, 2 day off, 3 holiday.
 */
package com.cyretro.c.amis.data.enums

enum class EDayType(val code: Int) {
    NORMAL_DAY(1),
    DAY_OFF(2),
    HOLIDAY(3);
}
