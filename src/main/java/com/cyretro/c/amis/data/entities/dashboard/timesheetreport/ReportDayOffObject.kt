package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

/**
 * Every field defaults to null, so a no-argument instance is valid.
 */
data class ReportDayOffObject(
    var EmployeeName: String? = null,
    var TotalLeave: Double? = null,
    var OrganizationUnitName: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeCode: String? = null,
    var JobPositionName: String? = null
)
