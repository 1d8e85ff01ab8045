package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

/**
 * Unlike AttendanceInfoParam, AttendanceTypeID here is nullable and defaults to null.
 */
data class CalculateParam(
    var FromDate: String? = null,
    var ToDate: String? = null,
    var EmployeeID: Int = 0,
    var AttendanceTypeID: Int? = null
)
