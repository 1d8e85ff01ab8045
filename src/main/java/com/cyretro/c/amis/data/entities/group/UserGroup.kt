/*
 * Holds one group-member record that Gson builds from JSON: each @SerializedName maps a PascalCase
 * key onto a camelCase property, and unannotated properties such as IsUser or MISACode match keys
 * spelled exactly as their Kotlin names. Every parameter has a default, so Kotlin provides a
 * no-argument constructor and keys absent from the JSON keep null, or false for isSelected.
 */
package com.cyretro.c.amis.data.entities.group

import com.google.gson.annotations.SerializedName

/**
 * Fields typed Any? take whatever Gson parses, such as a String, Double, List or LinkedTreeMap, so
 * readers must check the type first. isSelected is the only non-null field, and as a data-class
 * property it counts in equals and hashCode, so flipping it changes a record's hash inside sets or
 * map keys.
 */
data class UserGroup(
    @SerializedName("UserID") var userID: String? = null,
    var IsUser: Int? = null,
    var MISAIDEmail: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    var MISAID: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("FirstName") var firstName: String? = null,
    @SerializedName("LastName") var lastName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("Mobile") var mobile: Any? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("ListGroupName") var listGroupName: Any? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Avatar") var avatar: Any? = null,
    var AvatarColor: String? = null,
    @SerializedName("Birthday") var birthday: String? = null,
    @SerializedName("Gender") var gender: Int? = null,
    @SerializedName("Address") var address: String? = null,
    var IsStaff: Int? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("EmployeeStatus") var employeeStatus: Any? = null,
    @SerializedName("OfficeEmail") var officeEmail: Any? = null,
    @SerializedName("HireDate") var hireDate: Any? = null,
    @SerializedName("ReceiveDate") var receiveDate: Any? = null,
    var TerminationDate: Any? = null,
    var MISACode: String? = null,
    @SerializedName("UserStatus") var userStatus: Int? = null,
    @SerializedName("UserGroupID") var userGroupID: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("GroupID") var groupID: Int? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("PinInSidebar") var pinInSidebar: Int? = null,
    @SerializedName("IsAdmin") var isAdmin: Boolean? = null,
    var isSelected : Boolean = false
)
