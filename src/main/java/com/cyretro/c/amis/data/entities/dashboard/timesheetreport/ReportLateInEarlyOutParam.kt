/*
 * Request parameters for the late-in/early-out report: a date range, an organization unit, an
 * employee total and criteria flags.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName

data class ReportLateInEarlyOutParam(
    @SerializedName("ToDate") var toDate: String? = null, @SerializedName("FromDate") var fromDate: String? = null, @SerializedName("TotalEmployee") var totalEmployee: Int? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null, var StatisticalCriteria: Int? = null, var IsRefresh: Boolean? = null,
    var IsReload: Boolean? = null
)
