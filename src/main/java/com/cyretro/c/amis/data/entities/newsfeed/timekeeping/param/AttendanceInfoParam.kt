package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

/**
 * EmployeeID and AttendanceTypeID default to 0; IsAttendance defaults to true.
 */
data class AttendanceInfoParam(
    var EmployeeID: Int = 0,
    var FromDate: String? = null,
    var AttendanceTypeID: Int = 0,
    var IsAttendance: Boolean = true
)
