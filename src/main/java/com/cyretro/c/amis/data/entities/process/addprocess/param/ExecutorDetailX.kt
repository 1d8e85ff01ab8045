/*
 * Holds one executor's profile as Gson reads it from, or writes it to, JSON whose keys are mostly
 * capitalized. Properties with @SerializedName take the JSON key given there, while AvatarSource,
 * ReportToID, __vKeyValue and indexClient use their own property names as keys.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so missing keys stay null. The Any? fields keep
 * whatever JSON type arrives, and Gson reads a JSON number there as a Double.
 */
data class ExecutorDetailX(
    @SerializedName("Avatar") val avatar: String?=null,
    val AvatarSource: String? =null,
    @SerializedName("ConvertID") val convertID: String? =null,
    @SerializedName("Email") val email: String?=null,
    @SerializedName("EmployeeCode") val employeeCode: String?=null,
    @SerializedName("FirstName") val firstName: String? =null,
    @SerializedName("FullName") val fullName: String? =null,
    @SerializedName("JobPositionID") val jobPositionID: Any?=null,
    @SerializedName("JobPositionName") val jobPositionName: String?=null,
    @SerializedName("JobTitleID") val jobTitleID: Any?=null,
    @SerializedName("LastName") val lastName: String?=null,
    @SerializedName("OfficeEmail") val officeEmail: String?=null,
    @SerializedName("OrganizationID") val organizationID: String?=null,
    @SerializedName("OrganizationName") val organizationName: String?=null,
    @SerializedName("OrganizationUnitID") val organizationUnitID: String?=null,
    @SerializedName("OrganizationUnitName") val organizationUnitName: String?=null,
    val ReportToID: String?=null,
    @SerializedName("Status") val status: String?=null,
    @SerializedName("TenantID") val tenantID: String? = null,
    @SerializedName("UserID") val userID: String? = null,
    val __vKeyValue: String?=null,
    val indexClient: Int?=null
)
