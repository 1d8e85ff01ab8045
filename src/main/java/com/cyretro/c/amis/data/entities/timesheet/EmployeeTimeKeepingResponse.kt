/*
 * Holds one employee's timekeeping record as Gson fills it from JSON: IDs and names for the
 * employee, unit and job position, a time string, approval fields and nested shift times. All
 * fields are nullable with null defaults.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * approvalToID is a String, unlike the Int IDs. workingShiftTimes is a java.util.ArrayList, so
 * Gson fills a mutable list, and a missing or null array leaves the field null rather than empty.
 */
data class EmployeeTimeKeepingResponse(
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("Time") var time: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: String? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("WorkingShiftTimes") var workingShiftTimes: ArrayList<WorkingShiftTimesResponse>? = null
)
