package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

/**
 * Only DataNumberDepartment is non-null; it defaults to 5 when omitted.
 */
data class ReportLateInEarlyOutByDepartmentParam(
    var FromDate: String? = null, var ToDate: String? = null, var OrganizationUnitID: Int? = null,
    var TypeLateInEarlyOut: Int? = null, var DataNumberDepartment: Int = 5
)
