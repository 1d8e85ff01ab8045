/*
 * Holds one user record as Gson maps it to and from JSON, with every field a nullable String
 * defaulting to null so keys missing from the payload leave their property null.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Annotated properties map PascalCase JSON keys onto camelCase names, while MISAIDEmail,
 * ListGroupID and IsChangedGroup have no annotation, so Gson matches them by their exact property
 * name and renaming them changes the key.
 */
data class ReportToByUser(
	@SerializedName("UserID") var userID: String? = null,
	@SerializedName("UserName") var userName: String? = null,
	@SerializedName("FullName") var fullName: String? = null,
	@SerializedName("FirstName") var firstName: String? = null,
	@SerializedName("LastName") var lastName: String? = null,
	@SerializedName("Email") var email: String? = null,
	@SerializedName("OfficeEmail") var officeEmail: String? = null,
	var MISAIDEmail: String? = null,
	@SerializedName("Mobile") var mobile: String? = null,
	@SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
	@SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
	@SerializedName("EmployeeCode") var employeeCode: String? = null,
	@SerializedName("GroupID") var groupID: String? = null,
	var ListGroupID: String? = null,
	@SerializedName("ListGroupName") var listGroupName: String? = null,
	var IsChangedGroup: String? = null,
	@SerializedName("GroupName") var groupName: String? = null,
	@SerializedName("JobPositionName") var jobPositionName: String? = null,
	@SerializedName("JobTitleName") var jobTitleName: String? = null,
	@SerializedName("JobTitleID") var jobTitleID: String? = null
)
