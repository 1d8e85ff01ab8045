/*
 * Gson-mapped profile of a user and their employee record: identity, tenant, contact, job position
 * and title, organization unit, permission unit, roles and direct manager. Every property is
 * nullable and defaults to null, so any key missing from the JSON leaves null.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * The four properties without SerializedName match JSON keys by their exact Kotlin names.
 * EmployeeCode and ListRole are typed Any, so Gson fills them with whatever arrives: a string, a
 * Double, a map or a list.
 */
data class UserInfoCAndB(
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("TenantCode") var tenantCode: String? = null,
    var MISACode: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: Any? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    var Permission_OrganizationUnitID: Int? = null,
    var Permission_OrganizationUnitName: String? = null,
    var ListRole: Any? = null,
    @SerializedName("DirectManageID") var directManageID: Int? = null,
    @SerializedName("DirectManageName") var directManageName: String? = null
)
