/*
 * Request body for attendance info about one employee from a given date, for one attendance type.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

/**
 * IsAttendance has no SerializedName, so Gson writes it under its own field name, defaulting to
 * true.
 */
data class AttendanceInfoParam(
    @SerializedName("EmployeeID") var employeeID: Int = 0,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("AttendanceTypeID") var attendanceTypeID: Int = 0,
    var IsAttendance: Boolean = true
)
