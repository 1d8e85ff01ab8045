package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

/**
 * Total and TotalString are separate fields; neither is derived from the other.
 */
data class ReportLateInEarlyOutObject(
    var EmployeeID: Int? = null, var EmployeeCode: String? = null, var EmployeeName: String? = null,
    var FullName: String? = null, var OrganizationUnitID: Int? = null, var OrganizationUnitName: String? = null,
    var Total: Double? = null, var Type: Int? = null, var TotalString: String? = null
)
