/*
 * Wraps one ETimeSheetMore value, which stays null until set.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.cyretro.c.amis.data.enums.ETimeSheetMore

data class TimeAttendanceMoreEntity(
    var type : ETimeSheetMore? = null
)
