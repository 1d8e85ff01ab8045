/*
 * Gson model holding one attendance type's ID and name with its TotalLeave as a nullable Double.
 * All fields default to null.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class LeaveDetailEntity(
	@SerializedName("AttendanceTypeID") var attendanceTypeID: Int? = null,

	@SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null,

	@SerializedName("TotalLeave") var totalLeave: Double? = null
)
