package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import java.util.Date

/**
 * Every value is nullable and defaults to null, so a missing field reads as null, not zero or
 * false. Only State is non-null and starts at 1. FromDate, ToDate and RequestDate are strings
 * while CreatedDate is a Date, and IsProcess is Any?, so callers must parse or type-check them. As
 * a plain class, two instances are equal only if they are the same object.
 */
class AttendanceResponse(
        var JobTitleID: Int? = null,
        var JobTitleName: String? = null,
        var JobPositionID: Int? = null,
        var NumberOfHourLeave: Double? = null,
        var AttendanceID: Int? = null,
        var EmployeeID: Int? = null,
        var ApprovalToID: Int? = null,
        var ApprovalName: String? = null,
        var EmployeeCode: String? = null,
        var SubstituteID: Int? = null,
        var SubstituteName: String? = null,
        var Status: Int? = null,
        var FromDate: String? = null,
        var ToDate: String? = null,
        var NoteAttendanceDay: String? = null,
        var LeaveDay: Double? = null,
        var AttendanceTypeID: Int? = null,
        var AttendanceTypeName: String? = null,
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
        var NumLeaveCurrentYear: Double? = null,
        var RemainLeaveDay: Double? = null,
        var NextMonth: Double? = null,
        var RequestDate: String? = null,
        var OrganizationUnitName: String? = null,
        var JobPositionName: String? = null,
        var IsChangeApprover: Boolean? = null,
        var IsEmployeeApp: Boolean? = null,
        var RejectReason: String? = null,
        var Notes: ArrayList<Note>? = null,
        var TenantID: String? = null,
        var CreatedDate: Date? = null,
        var State: Int = 1,
        var IsProcess: Any? = null,
        var Step: Int? = null,
        var NextStep: Int? = null
)
