package com.cyretro.c.amis.data.response.base

/**
 * Every field is nullable and defaults to null; dates stay raw strings.
 */
data class AdditionInfo(
    var AttendanceTypeName: String? = null,
    var EmployeeName: String? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var EmployeeID: Int? = null,
)
