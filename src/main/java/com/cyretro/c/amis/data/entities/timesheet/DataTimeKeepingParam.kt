package com.cyretro.c.amis.data.entities.timesheet

/**
 * Times are kept as unparsed strings and every field defaults to null, so nothing here checks
 * format or completeness.
 */
data class DataTimeKeepingParam (
    var StartTime: String? = null,
    var BreakTimeOut: String? = null,
    var BreakTimeIn:String? = null,
    var EndTime:String? = null,
    var EmployeeID:Int? = null,
    var EmployeeCode:String? = null,
    var EmployeeName:String? = null,
    var JobPositionID: Int? = null,
    var JobPositionName: String? = null,
    var OrganizationUnitID:Int? = null,
    var OrganizationUnitName:String? = null,
    var WorkingShiftID: Int? = null
)
