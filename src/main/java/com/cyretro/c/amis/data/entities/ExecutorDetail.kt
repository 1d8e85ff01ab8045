/*
 * Holds one executor's user record as Gson reads it from JSON, with each property filled from one
 * JSON key and left null when that key is missing.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class ExecutorDetail(
    @SerializedName("Email") var email: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Avatar") var avatar: String? = null,
    @SerializedName("Gender") var gender: Int? = null,
    var IsUser: Boolean? = null,
    var MISAID: Int? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("RoleID") var roleID: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("Address") var address: String? = null,
    var DataLog: String? = null,
    @SerializedName("GroupID") var groupID: String? = null,
    @SerializedName("IsAdmin") var isAdmin: Boolean? = null,
    var IsStaff: Boolean? = null,
    var OldData: String? = null,
    @SerializedName("Birthday") var birthday: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("HireDate") var hireDate: String? = null,
    @SerializedName("LastName") var lastName: String? = null,
    var MISACode: String? = null,
    @SerializedName("RoleName") var roleName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("FirstName") var firstName: String? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("UserGroupID") var userGroupID: Int? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    var AvatarColor: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    var ListGroupID: String? = null,
    var MISAIDEmail: String? = null,
    @SerializedName("OfficeEmail") var officeEmail: String? = null,
    @SerializedName("ReceiveDate") var receiveDate: String? = null,
    var AvatarSource: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationPath") var organizationPath: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("JobGroupID") var jobGroupID: String? = null,
    @SerializedName("JobTitleID") var jobTitleID: String? = null
)
