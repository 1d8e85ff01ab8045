package com.cyretro.c.amis.data.entities

/**
 * Every property defaults to null, so an instance can be built empty and any field may be absent;
 * readers must handle null.
 */
data class ReportToByUser(
	var UserID: String? = null,
	var UserName: String? = null,
	var FullName: String? = null,
	var FirstName: String? = null,
	var LastName: Boolean? = null,
	var Email: String? = null,
	var OfficeEmail: String? = null,
	var MISAIDEmail: String? = null,
	var Mobile: Double? = null,
	var OrganizationUnitID: String? = null,
	var OrganizationUnitName: String? = null,
	var EmployeeCode: String? = null,
	var GroupID: String? = null,
	var ListGroupID: String? = null,
	var ListGroupName: String? = null,
	var IsChangedGroup: String? = null,
	var GroupName: String? = null,
	var JobPositionName: String? = null,
	var JobTitleName: String? = null,
	var JobTitleID: String? = null
)
