/*
 * Maps one attendance or leave record between the server's JSON and Kotlin through Gson. Each
 * property is tied to a JSON key either by annotation or by its own name. A record carries who
 * filed the request and who approves or substitutes, the date span and leave amounts, type and
 * salary data, and running leave balances. Every field is a mutable var, so screens can fill or
 * edit a record before it is sent back.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

import java.util.Date

class Attendance(
        @SerializedName("JobTitleID") var jobTitleID: Int? = null,
        @SerializedName("JobTitleName") var jobTitleName: String? = null,
        @SerializedName("JobPositionID") var jobPositionID: Int? = null,
        @SerializedName("EmployeeID") var employeeID: Int? = null,
        @SerializedName("AttendanceID") var attendanceID: Int? = null,
        @SerializedName("ApprovalToID") var approvalToID: Int? = null,
        @SerializedName("ApprovalName") var approvalName: String? = null,
        @SerializedName("SubstituteID") var substituteID: Int? = null,
        @SerializedName("SubstituteName") var substituteName: String? = null,
        @SerializedName("FullName") var fullName: String? = null,
        @SerializedName("Status") var status: Int? = null,
        @SerializedName("FromDate") var fromDate: String? = null,
        @SerializedName("ToDate") var toDate: String? = null,
        var NoteAttendanceDay: String? = null,
        @SerializedName("LeaveDay") var leaveDay: Double? = null,
        @SerializedName("NumberOfHourLeave") var numberOfHourLeave: Double? = null,
        @SerializedName("AttendanceTypeID") var attendanceTypeID: Int? = null,
        @SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null,
        @SerializedName("AttendanceTypeName_EN") var attendanceTypeName_EN: String? = null,
        @SerializedName("SalaryRate") var salaryRate: Double? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("RelationShipIDs") var relationShipIDs: String? = null,
        @SerializedName("RelationShipNames") var relationShipNames: String? = null,
        @SerializedName("EmployeeName") var employeeName: String? = null,
        @SerializedName("Reason") var reason: String? = null,
        @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
        var IsChangeDescription: Boolean? = null,
        @SerializedName("TotalLeaved") var totalLeaved: Double? = null,
        @SerializedName("NumRemain") var numRemain: Double? = null,
        @SerializedName("NumLeave") var numLeave: Double? = null,
        var ThisMonth: Double? = null,
        var NextMonth: Double? = null,
        @SerializedName("RequestDate") var requestDate: String? = null,
        @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
        @SerializedName("JobPositionName") var jobPositionName: String? = null,
        var IsChangeApprover: Boolean? = null,
        @SerializedName("IsEmployeeApp") var isEmployeeApp: Boolean? = true,
        var RejectReason: String? = null,
        @SerializedName("Notes") var notes: ArrayList<Note>? = ArrayList(),
        @SerializedName("TenantID") var tenantID: String? = null,
        @SerializedName("CreatedDate") var createdDate: Date? = null,
        @SerializedName("State") var state: Int = 1,
        @SerializedName("TotalUseLeaveDayToMonth") var totalUseLeaveDayToMonth: Double? = null,
        @SerializedName("TotalUsedLeaveDay") var totalUsedLeaveDay: Double? = null,
        @SerializedName("RemainLeaveDayToMonth") var remainLeaveDayToMonth: Double? = null,
        @SerializedName("RemainLeaveDay") var remainLeaveDay: Double? = null,
        @SerializedName("EmployeeCode") var employeeCode: String? = null,
        @SerializedName("DictionaryKey") var dictionaryKey: Int? = null,
        var isOnLeave: Boolean? = null,
        @SerializedName("IsProcess") var isProcess: Any? = null,
        @SerializedName("Step") var step: Int? = null,
        @SerializedName("NextStep") var nextStep: Int? = null,
        @SerializedName("NumLeaveCurrentYear") var numLeaveCurrentYear: Double? = null
)
