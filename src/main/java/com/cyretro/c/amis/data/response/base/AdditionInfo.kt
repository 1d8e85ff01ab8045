/*
 * Gson model for an attendance type, an employee and a date range, with the dates kept as strings;
 * each field stays null when the JSON omits it.
 */
package com.cyretro.c.amis.data.response.base

import com.google.gson.annotations.SerializedName

data class AdditionInfo(
    @SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
)
