/*
 * Carries one employee's timekeeping record for Gson: start, break-out, break-in and end times as
 * strings, plus the IDs and names of the employee, job position, organization unit and working
 * shift.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var that defaults to null, so an instance can start empty and be
 * filled field by field, and absent JSON keys stay null.
 */
data class DataTimeKeepingParam (
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("BreakTimeOut") var breakTimeOut: String? = null,
    @SerializedName("BreakTimeIn") var breakTimeIn:String? = null,
    @SerializedName("EndTime") var endTime:String? = null,
    @SerializedName("EmployeeID") var employeeID:Int? = null,
    @SerializedName("EmployeeCode") var employeeCode:String? = null,
    @SerializedName("EmployeeName") var employeeName:String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID:Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName:String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null
)
