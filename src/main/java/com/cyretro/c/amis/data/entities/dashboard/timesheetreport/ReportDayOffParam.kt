package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

/**
 * Quantity is 20 unless set; every other field starts null.
 */
data class ReportDayOffParam(
    var OrganizationUnitID: Int? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var Quantity: Int = 20,
    var AttendanceType: String? = null,
    var StatisticValue: String? = null
)
