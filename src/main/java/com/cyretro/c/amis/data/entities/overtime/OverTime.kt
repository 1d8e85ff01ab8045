/*
 * Holds one overtime record exchanged with a JSON backend through Gson, each constructor property
 * bound to a capitalized wire key by @SerializedName. Every constructor parameter has a default,
 * so Kotlin also emits a no-argument constructor, and keys absent from the payload keep null or an
 * empty list. Dates and break times stay raw strings, and nothing here parses or validates them.
 */
package com.cyretro.c.amis.data.entities.overtime

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Being a data class, its equals, hashCode, copy and toString cover only the constructor
 * properties, not the ones declared in the body below.
 */
data class OverTime(
        @SerializedName("JobTitleID") var jobTitleID: Int? = null,
        @SerializedName("JobTitleName") var jobTitleName: String? = null,
        @SerializedName("OverTimeInWorkingShift") var overTimeInWorkingShift: Int? = null,
        @SerializedName("OverTimeInWorkingShiftName") var overTimeInWorkingShiftName: String? = null,
        @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
        @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
        @SerializedName("ApplyDate") var applyDate: String? = null,
        @SerializedName("ApprovalName") var approvalName: String? = null,
        @SerializedName("ApprovalToID") var approvalToID: Int? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("EmployeeID") var employeeID: Int? = null,
        @SerializedName("EmployeeName") var employeeName: String? = null,
        @SerializedName("FullName") var fullName: String? = null,
        @SerializedName("FromDate") var fromDate: String? = null,
        @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
        @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
        @SerializedName("OverTimeID") var overTimeID: Int? = null,
        @SerializedName("Reason") var reason: String? = null,
        @SerializedName("State") var state: Int? = null,
        @SerializedName("Status") var status: Int? = null,
        @SerializedName("ToDate") var toDate: String? = null,
        @SerializedName("Notes") var notes: ArrayList<Note> = ArrayList(),
        @SerializedName("OverTimeEmployees") var overTimeEmployees: ArrayList<AttendanceEmployee> = ArrayList(),
        @SerializedName("TenantID") var tenantID: String? = null,
        @SerializedName("JobPositionID") var jobPositionID: Int? = null,
        @SerializedName("JobPositionName") var jobPositionName: String? = null,
        @SerializedName("EmployeeCode") var employeeCode: String? = null,
        @SerializedName("BreakTimeFrom") var breakTimeFrom: String? = null,
        @SerializedName("BreakTimeTo") var breakTimeTo: String? = null,
        @SerializedName("TotalHour") var totalHour: Double? = null,
        @SerializedName("HasBreak") var hasBreak: Any? = null,
        @SerializedName("BreakHour") var breakHour: Double? = null
) {
    // Typed Any, so Gson keeps whatever JSON type arrives, for example true as a Boolean or 1 as a
    // Double. HasBreak above works the same way, so readers must check the type before use.
    @SerializedName("IsProcess") var isProcess: Any? = null
    @SerializedName("NextStep") var nextStep: Int? = null
    @SerializedName("Step") var step: Int? = null
    // These two flags carry no @SerializedName, so Gson binds them under their Kotlin field names
    // rather than a capitalized key.
    var isSelected: Boolean = false
    var isTypeOfMe: Boolean = false
}
