package com.cyretro.c.amis.data.entities.timesheet

/**
 * All fields default to null, so absent values stay null; times are kept as unparsed strings.
 */
data class WorkingShiftTimesResponse (

    var WorkingShiftID: Int? = null,
    var WorkingShiftCode: String? = null,
    var WorkingShiftName: String? = null,
    var StartTime: String? = null,
    var BreakTimeOut: String? = null,
    var BreakTimeIn: String? = null,
    var EndTime: String? = null,
    var IsLateInStartTime: Boolean? = null,
    var IsLateBreakTimeOut: Boolean? = null,
    var IsLateInBreakTimeIn: Boolean? = null,
    var IsLateInEndTime: Boolean? = null,

)
