/*
 * Holds one timesheet request row parsed by Gson, mapping each PascalCase JSON key to a camelCase
 * property. Every property is nullable and defaults to null, so a missing key leaves it null, and
 * dates stay unparsed strings.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * As a data class of vals, equality and hashing compare all thirteen fields.
 */
data class PageData (
    @SerializedName("AttendanceTypeName") val attendanceTypeName: String? = null,
    @SerializedName("EmployeeCode") val employeeCode: String? = null,
    @SerializedName("FromDate") val fromDate: String? = null,
    @SerializedName("FullName") val fullName: String? = null,
    @SerializedName("JobPositionID") val jobPositionID: Int? = null,
    @SerializedName("JobPositionName") val jobPositionName: String? = null,
    @SerializedName("OrganizationUnitID") val organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") val organizationUnitName: String? = null,
    @SerializedName("RequestDate") val requestDate: String? = null,
    @SerializedName("SubstituteName") val substituteName: String? = null,
    @SerializedName("ToDate") val toDate: String? = null,
    @SerializedName("EmployeeID") val employeeID: Int? = null,
    @SerializedName("TenantID") val tenantID: String? = null
)
