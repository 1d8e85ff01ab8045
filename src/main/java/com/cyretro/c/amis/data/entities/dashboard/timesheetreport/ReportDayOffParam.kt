/*
 * Request parameters for a day-off report: unit, date range, result count and attendance type,
 * serialized by Gson.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName

/**
 * Quantity defaults to 20. StatisticValue lacks SerializedName, so its JSON key is the field name
 * itself.
 */
data class ReportDayOffParam(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("Quantity") var quantity: Int = 20,
    @SerializedName("AttendanceType") var attendanceType: String? = null,
    var StatisticValue: String? = null
)
