package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

/**
 * ToDate precedes FromDate, so positional arguments must follow this order.
 */
data class ReportLateInEarlyOutParam(
    var ToDate: String? = null, var FromDate: String? = null, var TotalEmployee: Int? = null,
    var OrganizationUnitID: Int? = null, var StatisticalCriteria: Int? = null, var IsRefresh: Boolean? = null,
    var IsReload: Boolean? = null
)
