package com.cyretro.c.amis.data.entities.timesheet

/**
 * Every field is nullable and defaults to null, so readers must tell a missing value from zero or
 * false.
 */
data class EmployeeInWorkingShiftResponse(
    var WorkingShiftID:Int? =null,
    var WorkingShiftName: String? =null,
    var WorkingShiftCode: String? =null,
    var TotalEmployee: Int? = null,
    var CountStartTime: Int? =null,
    var CountEndTime:Int? =null,
    var CountBreakTimeOut:Int? =null,
    var CountBreakTimeIn:Int? =null,
    var CheckBreakTimeIn:Boolean? =null,
    var CheckBreakTimeOut:Boolean? =null,
    var CheckEndTime:Boolean? =null,
    var CheckStartTime:Boolean? =null
)
