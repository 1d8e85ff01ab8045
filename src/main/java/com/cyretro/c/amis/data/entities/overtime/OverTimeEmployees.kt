/*
 * Carries one employee record for overtime that Gson reads from or writes to JSON. @SerializedName
 * binds each property to a capitalized JSON key. Every field is nullable, so a key that is missing
 * from the JSON leaves that property null.
 */
package com.cyretro.c.amis.data.entities.overtime

import com.google.gson.annotations.SerializedName

/**
 * No property has a default value, so Kotlin callers must pass all eleven arguments, even when a
 * value is null.
 */
data class OverTimeEmployees(
    @SerializedName("EmployeeCode") var employeeCode: String?,
    @SerializedName("EmployeeID") var employeeID: Int?,
    @SerializedName("EmployeeName") var employeeName: String?,
    @SerializedName("FullName") var fullName: String?,
    @SerializedName("JobPositionID") var jobPositionID: Int?,
    @SerializedName("JobPositionName") var jobPositionName: String?,
    @SerializedName("Mobile") var mobile: String?,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int?,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String?,
    @SerializedName("State") var state: Int?,
    @SerializedName("TenantID") var tenantID: String?
)
