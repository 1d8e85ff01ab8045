package com.cyretro.c.amis.data.entities.timesheet

/**
 * Every field defaults to null, so missing totals stay null rather than zero.
 */
data class WorkingDetailEntity(
    var DayType: Int? = null,
    var TotalLeave: Double? = null,
    var TotalWorking: Double? = null,
    var WorkingShiftCode: String? = null,
    var WorkingShiftID: Int? = null
)
