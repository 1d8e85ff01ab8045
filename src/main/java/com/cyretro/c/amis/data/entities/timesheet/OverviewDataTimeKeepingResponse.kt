/*
 * Holds a timekeeping overview from JSON as three total-and-list pairs: employees in the working
 * shift, employees checked, and employees late in or out.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Each total is read as its own JSON value, not counted from its list, so the code does not
 * enforce that a total matches its list's size.
 */
data class OverviewDataTimeKeepingResponse(
    @SerializedName("TotalEmployeeInWorkingShift") var totalEmployeeInWorkingShift: Int? = null,
    @SerializedName("ListEmployeeInWorkingShift") var listEmployeeInWorkingShift: ArrayList<EmployeeInWorkingShiftResponse>? = null,
    @SerializedName("TotalEmployeeChecked") var totalEmployeeChecked: Int? = null,
    @SerializedName("ListEmployeeChecked") var listEmployeeChecked: ArrayList<EmployeeInWorkingShiftResponse>? = null,
    @SerializedName("TotalEmployeeLateInOut") var totalEmployeeLateInOut: Int? = null,
    @SerializedName("ListEmployeeLateInOut") var listEmployeeLateInOut: ArrayList<EmployeeInWorkingShiftResponse>? = null,
)
