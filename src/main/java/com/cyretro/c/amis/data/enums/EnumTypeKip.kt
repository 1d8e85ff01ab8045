/*
 * Codes 1 to 4 for time points: start, break out, break in and end.
 */
package com.cyretro.c.amis.data.enums

enum class EnumTypeKip(val mType: Int) {
    StartTime(1),
    BreakTimeOut(2),
    BreakTimeIn(3),
    EndTime(4)
}
