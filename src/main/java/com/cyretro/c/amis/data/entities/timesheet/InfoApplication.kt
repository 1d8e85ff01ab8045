/*
 * Gson model that pairs a TypeApplication string with LeaveDayInCurrentDate, a nullable Double
 * that can hold fractional values.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class InfoApplication(
	@SerializedName("TypeApplication") var typeApplication: String? = null,

	@SerializedName("LeaveDayInCurrentDate") var leaveDayInCurrentDate: Double? = null
)
