/*
 * Holds one person record that Gson reads from and writes to JSON. It carries user,
 * organization-unit, group, role and employee details plus creation and modification fields. Every
 * property is nullable and defaults to null, except isSelected, which is a non-null Boolean
 * defaulting to false.
 */
package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName

data class ReplacerObject(
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String?= null,
    var IsUser: Boolean? = null,
    var MISAIDEmail: String?= null,
    @SerializedName("FullName") var fullName: String?= null,
    @SerializedName("FirstName") var firstName: String?= null,
    @SerializedName("LastName") var lastName: String?= null,
    @SerializedName("Email") var email: String?= null,
    @SerializedName("Mobile") var mobile: String?= null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String?= null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String?= null,
    @SerializedName("GroupID") var groupID: Any?= null,
    var ListGroupID: Any?= null,
    @SerializedName("ListGroupName") var listGroupName: Any?= null,
    var IsChangedGroup: Boolean?= null,
    @SerializedName("GroupName") var groupName: Any?= null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Avatar") var avatar: String?= null,
    var AvatarColor: Any?= null,
    var MISAID: Any?= null,
    @SerializedName("Applications") var applications: Any?= null,
    @SerializedName("RoleID") var roleID: String?= null,
    @SerializedName("RoleName") var roleName: String?= null,
    var IsEditPermission: Any?= null,
    @SerializedName("Birthday") var birthday: String?= null,
    @SerializedName("Gender") var gender: Any?= null,
    @SerializedName("Address") var address: Any?= null,
    var IsStaff: Boolean?= null,
    @SerializedName("EmployeeCode") var employeeCode: String?= null,
    @SerializedName("IsAdmin") var isAdmin: Any?= null,
    @SerializedName("JobPositionName") var jobPositionName: String?= null,
    @SerializedName("JobPositionID") var jobPositionID: String?= null,
    @SerializedName("EmployeeStatus") var employeeStatus: Int?= null,
    @SerializedName("OfficeEmail") var officeEmail: String?= null,
    @SerializedName("HireDate") var hireDate: Any?= null,
    @SerializedName("ReceiveDate") var receiveDate: Any?= null,
    var TerminationDate: Any?= null,
    var MISACode: Any?= null,
    @SerializedName("RoleDetails") var roleDetails: String?= null,
    @SerializedName("OrganizationPath") var organizationPath: String?= null,
    var DataLog: Any?= null,
    @SerializedName("TenantID") var tenantID: String?= null,
    @SerializedName("CreatedDate") var createdDate: String?= null,
    @SerializedName("CreatedBy") var createdBy: Any?= null,
    @SerializedName("ModifiedDate") var modifiedDate: String?= null,
    @SerializedName("ModifiedBy") var modifiedBy: Any?= null,
    @SerializedName("EditVersion") var editVersion: Any?= null,
    @SerializedName("State") var state: Int?= null,
    var OldData: Any?= null,
    var PassWarningCode: Any?= null,
    var isSelected : Boolean = false
)
