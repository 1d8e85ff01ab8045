package com.cyretro.c.amis.data.entities.timesheet

/**
 * Every property is nullable and defaults to null, so callers must handle any absent value; times
 * are kept as unparsed strings.
 */
data class WorkingShiftResponse(
    var WorkingShiftID: Int? = null,
    var WorkingShiftCode: String? = null,
    var WorkingShiftName: String? = null,
    var WorkingShiftName_EN: String? = null,
    var StartTime: String? = null,
    var EndTime: String? = null,
    var CheckStartTime: Boolean? = null,
    var CheckEndTime: Boolean? = null,
    var CheckBreakTimeOut: Boolean? = null,
    var CheckBreakTimeIn: Boolean? = null,
    var StartTimeInFrom: String? = null,
    var StartTimeInTo: String? = null,
    var EndTimeInFrom: String? = null,
    var EndTimeInTo: String? = null,
    var StartBreakTime: String? = null,
    var EndBreakTime: String? = null
)
