package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import java.util.Date

/**
 * Every field has a default, so this can be built with no arguments. Most start null, but
 * IsEmployeeApp starts true, State starts 1 (and can never be null) and Notes starts as an empty
 * list rather than null. FromDate, ToDate and RequestDate are Strings while CreatedDate is a Date.
 * As a plain class, comparisons go by reference, not by field values.
 */
class Attendance(
        var JobTitleID: Int? = null,
        var JobTitleName: String? = null,
        var JobPositionID: Int? = null,
        var EmployeeID: Int? = null,
        var AttendanceID: Int? = null,
        var ApprovalToID: Int? = null,
        var ApprovalName: String? = null,
        var SubstituteID: Int? = null,
        var SubstituteName: String? = null,
        var FullName: String? = null,
        var Status: Int? = null,
        var FromDate: String? = null,
        var ToDate: String? = null,
        var NoteAttendanceDay: String? = null,
        var LeaveDay: Double? = null,
        var NumberOfHourLeave: Double? = null,
        var AttendanceTypeID: Int? = null,
        var AttendanceTypeName: String? = null,
        var AttendanceTypeName_EN: String? = null,
        var SalaryRate: Double? = null,
        var Description: String? = null,
        var RelationShipIDs: String? = null,
        var RelationShipNames: String? = null,
        var EmployeeName: String? = null,
        var Reason: String? = null,
        var OrganizationUnitID: Int? = null,
        var IsChangeDescription: Boolean? = null,
        var TotalLeaved: Double? = null,
        var NumRemain: Double? = null,
        var NumLeave: Double? = null,
        var ThisMonth: Double? = null,
        var NextMonth: Double? = null,
        var RequestDate: String? = null,
        var OrganizationUnitName: String? = null,
        var JobPositionName: String? = null,
        var IsChangeApprover: Boolean? = null,
        var IsEmployeeApp: Boolean? = true,
        var RejectReason: String? = null,
        var Notes: ArrayList<Note>? = ArrayList(),
        var TenantID: String? = null,
        var CreatedDate: Date? = null,
        var State: Int = 1,
        var TotalUseLeaveDayToMonth: Double? = null,
        var TotalUsedLeaveDay: Double? = null,
        var RemainLeaveDayToMonth: Double? = null,
        var RemainLeaveDay: Double? = null,
        var EmployeeCode: String? = null,
        var DictionaryKey: Int? = null,
        var isOnLeave: Boolean? = null,
        var IsProcess: Any? = null,
        var Step: Int? = null,
        var NextStep: Int? = null,
        var NumLeaveCurrentYear: Double? = null
)
