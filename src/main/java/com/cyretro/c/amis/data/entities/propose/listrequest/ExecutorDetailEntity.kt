/*
 * Holds one executor's employee record as Gson parses it from JSON, with one nullable property per
 * key. Annotated properties map capitalised JSON keys onto camelCase names. Unannotated ones, such
 * as AvatarColor or indexClient, are matched by their own spelling under Gson's default naming, so
 * renaming them changes which key they read. Every property defaults to null, so absent keys stay
 * null.
 */
package com.cyretro.c.amis.data.entities.propose.listrequest

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor, which Gson can
 * call before filling fields. Properties typed Any? take whatever JSON shape arrives: a number
 * becomes a Double (5 reads as 5.0), an object becomes a map and an array becomes a list, so
 * callers must check the type before casting. Int? properties such as state and status fail
 * parsing on a fractional value like 1.5. Equality and hashCode cover all the var fields, so
 * mutating an instance used as a hash key breaks lookups.
 */
data class ExecutorDetailEntity(
    @SerializedName("Address") var address: Any? = null,
    @SerializedName("Applications") var applications: Any? = null,
    @SerializedName("Avatar") var avatar: String? = null,
    var AvatarColor: Any? = null,
    var AvatarSource: String? = null,
    @SerializedName("Birthday") var birthday: String? = null,
    @SerializedName("CreatedBy") var createdBy: Any? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    var DataLog: Any? = null,
    @SerializedName("EditVersion") var editVersion: Any? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeStatus") var employeeStatus: Int? = null,
    @SerializedName("FirstName") var firstName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("Gender") var gender: Any? = null,
    @SerializedName("GroupID") var groupID: Any? = null,
    @SerializedName("GroupName") var groupName: Any? = null,
    @SerializedName("HireDate") var hireDate: Any? = null,
    @SerializedName("IsAdmin") var isAdmin: Any? = null,
    var IsChangedGroup: Boolean? = null,
    var IsEditPermission: Any? = null,
    var IsStaff: Boolean? = null,
    var IsUser: Boolean? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("LastName") var lastName: String? = null,
    var ListGroupID: Any? = null,
    @SerializedName("ListGroupName") var listGroupName: Any? = null,
    var MISACode: Any? = null,
    var MISAID: Any? = null,
    var MISAIDEmail: String? = null,
    @SerializedName("Mobile") var mobile: Any? = null,
    @SerializedName("ModifiedBy") var modifiedBy: Any? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("OfficeEmail") var officeEmail: Any? = null,
    var OldData: Any? = null,
    @SerializedName("OrganizationPath") var organizationPath: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("ReceiveDate") var receiveDate: Any? = null,
    @SerializedName("RoleID") var roleID: String? = null,
    @SerializedName("RoleName") var roleName: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    var TerminationDate: Any? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: Any? = null,
    var indexClient: Int? = null,
)
