/*
 * Holds one person's profile and organization fields, which Gson fills from JSON using the key
 * named in each annotation.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

/**
 * ReportToID and __vKeyValue have no annotation, so Gson matches them by their own field names.
 * jobTitleID is typed Any, so it takes whatever JSON value type arrives.
 */
data class ExecutorDetail(
        @SerializedName("Avatar") val avatar: String,
        @SerializedName("Email") val email: String,
        @SerializedName("EmployeeCode") val employeeCode: String,
        @SerializedName("FirstName") val firstName: String,
        @SerializedName("FullName") val fullName: String,
        @SerializedName("JobPositionID") val jobPositionID: String,
        @SerializedName("JobPositionName") val jobPositionName: String,
        @SerializedName("JobTitleID") val jobTitleID: Any,
        @SerializedName("LastName") val lastName: String,
        @SerializedName("OfficeEmail") val officeEmail: String,
        @SerializedName("OrganizationUnitID") val organizationUnitID: String,
        @SerializedName("OrganizationUnitName") val organizationUnitName: String,
        val ReportToID: String,
        @SerializedName("Status") val status: String,
        @SerializedName("TenantID") val tenantID: String,
        @SerializedName("UserID") val userID: String,
        val __vKeyValue: String
)
