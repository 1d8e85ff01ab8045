/*
 * Holds the filters for the late-in/early-out report split by department, serialized with Gson.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName

data class ReportLateInEarlyOutByDepartmentParam(
    @SerializedName("FromDate") var fromDate: String? = null, @SerializedName("ToDate") var toDate: String? = null, @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    var TypeLateInEarlyOut: Int? = null, var DataNumberDepartment: Int = 5
)
