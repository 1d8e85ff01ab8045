package com.cyretro.c.amis.data.entities.dashboard.timesheetreport.frequencydetail

/**
 * All fields default to null; OrganizationUnitCode and JobPositionID are typed Any?, so callers
 * must check their runtime type.
 */
data class FrequencyDetailObject(
	var EmployeeID: Int? = null,
	var EmployeeName: String? = null,
	var FullName: String? = null,
	var EmployeeCode: String? = null,
	var OrganizationUnitID: Int? = null,
	var OrganizationUnitName: String? = null,
	var OrganizationUnitCode: Any? = null,
	var JobPositionID: Any? = null,
	var TimesheetDate: String? = null,
	var JobPositionName: String? = null,
	var NumberOfLateInEarlyOut: Int? = null,
	var MinuteOfLateInEarlyOut: Int? = null,
	var Frequency: String? = null,
	var FromDate: String? = null,
	var ToDate: String? = null,
)
