/*
 * Holds one person's record, covering identity, contact, organization, role and status, as parsed
 * from JSON by Gson, with most properties bound to a capitalized JSON key.
 */
package com.cyretro.c.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName

data class ExecutorDetail(
    @SerializedName("Address") val address: Any,
    @SerializedName("Avatar") val avatar: String,
    @SerializedName("Birthday") val birthday: String,
    @SerializedName("ContactEmail") val contactEmail: String,
    @SerializedName("ConvertID") val convertID: String,
    @SerializedName("CreatedBy") val createdBy: Any,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("EditVersion") val editVersion: Any,
    @SerializedName("Email") val email: String,
    @SerializedName("EmployeeCode") val employeeCode: String,
    @SerializedName("EmployeeStatus") val employeeStatus: Int,
    @SerializedName("FirstName") val firstName: String,
    @SerializedName("FullName") val fullName: String,
    @SerializedName("Gender") val gender: Any,
    @SerializedName("GroupID") val groupID: Any,
    @SerializedName("GroupName") val groupName: Any,
    val IsChangedGroup: Boolean,
    @SerializedName("IsDeleted") val isDeleted: Boolean,
    val IsStaff: Boolean,
    val IsUser: Boolean,
    @SerializedName("JobPositionID") val jobPositionID: Any,
    @SerializedName("JobPositionName") val jobPositionName: String,
    @SerializedName("JobTitleID") val jobTitleID: Any,
    @SerializedName("LastName") val lastName: String,
    val ListGroupID: Any,
    @SerializedName("ListGroupName") val listGroupName: Any,
    val MISACode: Any,
    @SerializedName("Mobile") val mobile: String,
    @SerializedName("ModifiedBy") val modifiedBy: Any,
    @SerializedName("ModifiedDate") val modifiedDate: String,
    @SerializedName("OfficeEmail") val officeEmail: String,
    val OldData: Any,
    @SerializedName("OrganizationID") val organizationID: String,
    @SerializedName("OrganizationName") val organizationName: String,
    @SerializedName("OrganizationPath") val organizationPath: String,
    @SerializedName("OrganizationUnitID") val organizationUnitID: String,
    @SerializedName("OrganizationUnitName") val organizationUnitName: String,
    val PassWarningCode: Any,
    val ReportToID: Any,
    @SerializedName("ReportToName") val reportToName: Any,
    @SerializedName("RoleDetails") val roleDetails: String,
    @SerializedName("RoleID") val roleID: String,
    @SerializedName("RoleName") val roleName: String,
    @SerializedName("State") val state: Int,
    @SerializedName("Status") val status: Int,
    @SerializedName("TenantID") val tenantID: String,
    @SerializedName("UserID") val userID: String,
    @SerializedName("UserName") val userName: Any,
    val __vKeyValue: String
)
