package com.cyretro.c.amis.data.entities.timesheet

/**
 * TotalLeave is a nullable Double, so a null value is distinct from 0.0.
 */
data class LeaveDetailEntity(
	var AttendanceTypeID: Int? = null,

	var AttendanceTypeName: String? = null,

	var TotalLeave: Double? = null
)
