package com.cyretro.c.amis.data.entities.timesheet

/**
 * Every field defaults to null, so callers must null-check before use.
 */
data class OvertimeDetailItem (
    var FromDate : String? = null,
    var OverTimeType : Int? = null,
    var OverTimeTypeID : Int? = null,
    var OverTimeTypeName : String? = null,
    var ToDate : String? = null,
    var TotalOTCompensation : Double? = null,
    var TotalOTSalary : Double? = null
        )
