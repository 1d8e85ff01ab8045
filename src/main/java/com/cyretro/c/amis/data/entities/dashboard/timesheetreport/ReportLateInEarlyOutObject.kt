/*
 * Gson-mapped result row for the late-in/early-out report, giving one employee, their organization
 * unit and a numeric Total tagged with a Type.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName

data class ReportLateInEarlyOutObject(
    @SerializedName("EmployeeID") var employeeID: Int? = null, @SerializedName("EmployeeCode") var employeeCode: String? = null, @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("FullName") var fullName: String? = null, @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null, @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("Total") var total: Double? = null, @SerializedName("Type") var type: Int? = null, var TotalString: String? = null
)
