package com.cyretro.c.amis.data.entities.timesheet

/**
 * LeaveDayInCurrentDate is a Double, so it can hold fractional values like 0.5.
 */
data class InfoApplication(
	var TypeApplication: String? = null,

	var LeaveDayInCurrentDate: Double? = null
)
