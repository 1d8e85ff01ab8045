/*
 * Gson-mapped custom parameters for an employee-by-shift query: a start date as text and a shift
 * ID.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

data class EmployeeByShiftCustomParam(
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null
)
