/*
 * Carries one employee's attendance record from JSON: identity, organization unit, job position,
 * time, approver and a list of KipEntity shift times.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Missing JSON keys leave these properties null; isTimeAttendance has no SerializedName, so Gson
 * maps it under its own name, defaulting to false.
 */
data class TimeAttendanceEntity(
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("Time") var time: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: String? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("WorkingShiftTimes") var workingShiftTimes: ArrayList<KipEntity>? = null,
    var isTimeAttendance: Boolean = false
)
