/*
 * Holds one executor's user and employee record as Gson reads it from JSON, with each
 * @SerializedName mapping a PascalCase JSON key onto a camelCase property; MISACode and
 * __vKeyValue have no annotation, so they match keys spelled exactly like their own names. Because
 * every parameter has a default, Kotlin emits a no-argument constructor, which Gson uses, so keys
 * missing from the JSON keep the defaults shown.
 */
package com.cyretro.c.amis.screen.process.data.model

import com.google.gson.annotations.SerializedName

/**
 * IsUser, IsStaff and IsDeleted are typed Any, so Gson stores whatever JSON type arrives: a
 * Boolean for true/false, a Double for a number such as 1 (read as 1.0), or a String; callers must
 * check the runtime type before treating them as flags, and they default to false. IsChangedGroup
 * is a real Boolean, so its key needs a JSON true/false. State, Status and EmployeeStatus are null
 * when absent, and CreatedDate, ModifiedDate and Birthday stay unparsed strings.
 */
data class ExecutorDetail(
    @SerializedName("Email") val email: String? = null,
    @SerializedName("State") val state: Int? = null,
    @SerializedName("Avatar") val avatar: String? = null,
    @SerializedName("Gender") val gender: String? = null,
    @SerializedName("IsUser") val isUser: Any = false,
    @SerializedName("Mobile") val mobile: String? = null,
    @SerializedName("RoleID") val roleID: String? = null,
    @SerializedName("Status") val status: Int? = null,
    @SerializedName("UserID") val userID: String? = null,
    @SerializedName("Address") val address: String? = null,
    @SerializedName("GroupID") val groupID:  String? = null,
    @SerializedName("IsStaff") val isStaff: Any = false,
    @SerializedName("OldData") val oldData: String? = null,
    @SerializedName("Birthday") val birthday: String? = null,
    @SerializedName("FullName") val fullName: String? = null,
    @SerializedName("LastName") val lastName: String? = null,
    val MISACode: String? = null,
    @SerializedName("RoleName") val roleName:  String? = null,
    @SerializedName("TenantID") val tenantID: String? = null,
    @SerializedName("UserName") val userName:  String? = null,
    @SerializedName("CreatedBy") val createdBy: String? = null,
    @SerializedName("FirstName") val firstName: String? = null,
    @SerializedName("GroupName") val groupName:  String? = null,
    @SerializedName("IsDeleted") val isDeleted: Any = false,
    @SerializedName("JobTitleID") val jobTitleID:  String? = null,
    @SerializedName("ModifiedBy") val modifiedBy:  String? = null,
    @SerializedName("ReportToID") val reportToID:  String? = null,
    @SerializedName("CreatedDate") val createdDate: String? = null,
    @SerializedName("EditVersion") val editVersion: String? = null,
    @SerializedName("ListGroupID") val listGroupID:  String? = null,
    @SerializedName("OfficeEmail") val officeEmail:  String? = null,
    @SerializedName("RoleDetails") val roleDetails:  String? = null,
    val __vKeyValue: String? = null,
    @SerializedName("ContactEmail") val contactEmail:  String? = null,
    @SerializedName("EmployeeCode") val employeeCode:  String? = null,
    @SerializedName("ModifiedDate") val modifiedDate: String? = null,
    @SerializedName("ReportToName") val reportToName:  String? = null,
    @SerializedName("JobPositionID") val jobPositionID:  String? = null,
    @SerializedName("ListGroupName") val listGroupName: String? = null,
    @SerializedName("EmployeeStatus") val employeeStatus: Int? = null,
    @SerializedName("IsChangedGroup") val isChangedGroup: Boolean = false,
    @SerializedName("JobPositionName") val jobPositionName:  String? = null,
    @SerializedName("PassWarningCode") val passWarningCode:  String? = null,
    @SerializedName("OrganizationPath") val organizationPath:  String? = null,
    @SerializedName("OrganizationUnitID") val organizationUnitID:  String? = null,
    @SerializedName("OrganizationUnitName") val organizationUnitName:  String? = null
)
