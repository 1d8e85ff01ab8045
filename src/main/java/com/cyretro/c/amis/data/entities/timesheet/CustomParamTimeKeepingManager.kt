package com.cyretro.c.amis.data.entities.timesheet

/**
 * Only DateTimeKeeping may be null; Filter and WorkingShiftID are always set.
 */
data class CustomParamTimeKeepingManager(
    var DateTimeKeeping: String? = null,
    var Filter: String = "",
    var WorkingShiftID: Int = 0
)
