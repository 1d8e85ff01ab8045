/*
 * Maps one employee row of frequency detail data from JSON. Each value is nullable and mutable:
 * employee and organization unit identity, job position, late-in/early-out count and minutes,
 * frequency text and date range.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport.frequencydetail

import com.google.gson.annotations.SerializedName

/**
 * OrganizationUnitCode and JobPositionID are typed Any?, so Gson stores whatever JSON type
 * arrives. TimesheetDate and both late-in/early-out fields have no annotation, so their JSON keys
 * must match the property names exactly.
 */
data class FrequencyDetailObject(
	@SerializedName("EmployeeID") var employeeID: Int? = null,
	@SerializedName("EmployeeName") var employeeName: String? = null,
	@SerializedName("FullName") var fullName: String? = null,
	@SerializedName("EmployeeCode") var employeeCode: String? = null,
	@SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
	@SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
	@SerializedName("OrganizationUnitCode") var organizationUnitCode: Any? = null,
	@SerializedName("JobPositionID") var jobPositionID: Any? = null,
	var TimesheetDate: String? = null,
	@SerializedName("JobPositionName") var jobPositionName: String? = null,
	var NumberOfLateInEarlyOut: Int? = null,
	var MinuteOfLateInEarlyOut: Int? = null,
	@SerializedName("Frequency") var frequency: String? = null,
	@SerializedName("FromDate") var fromDate: String? = null,
	@SerializedName("ToDate") var toDate: String? = null,
)
