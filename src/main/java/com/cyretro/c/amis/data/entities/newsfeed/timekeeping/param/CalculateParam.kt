/*
 * Request body for a calculation over an employee's date range, optionally narrowed to one
 * attendance type.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

/**
 * The dates stay strings in whatever format the caller supplies, and Gson omits a null
 * attendanceTypeID by default.
 */
data class CalculateParam(
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int = 0,
    @SerializedName("AttendanceTypeID") var attendanceTypeID: Int? = null
)
