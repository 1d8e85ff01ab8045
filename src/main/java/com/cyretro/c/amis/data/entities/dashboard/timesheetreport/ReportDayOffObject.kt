/*
 * Holds one employee's leave total for a report, with unit, code and job position, mapped from
 * JSON by Gson.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName

/**
 * All parameters default to null, so keys missing from the response stay null.
 */
data class ReportDayOffObject(
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("TotalLeave") var totalLeave: Double? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null
)
