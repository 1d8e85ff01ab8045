package com.cyretro.c.amis.data.param.lateinearlyoutparam

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Every property has a default, so an empty instance can be built and filled field by field.
 * Almost all start null, but Notes starts as an empty list and IsEmployeeApp as true. Since the
 * properties are mutable, changing one alters equals and hashCode, so don't mutate an instance
 * held as a map key or set element.
 */
data class AddEditLateInEarlyOutParam(
        var JobTitleID: Int? = null,
        var JobTitleName: String? = null,
        var LateInEarlyOutID: Int? = null,
        var EmployeeID: Int? = null,
        var ApprovalToID: Int? = null,
        var ApprovalName: String? = null,
        var Status: Int? = null,
        var Description: String? = null,
        var FromDate: String? = null,
        var ToDate: String? = null,
        var ApplyDay: String? = null,
        var ApplyDayText: String? = null,
        var WorkingShiftIDs: String? = null,
        var WorkingShiftNames: String? = null,
        var CheckInLateStartTime: Int? = null,
        var CheckOutEarlyStartBreakTime: Int? = null,
        var CheckInLateEndBreakTime: Int? = null,
        var CheckOutEarlyEndTimeint: Int? = null,
        var EmployeeName: String? = null,
        var IsDraft: Boolean? = null,
        var LateInEarlyOutReason: String? = null,
        var RelateNames: String? = null,
        var RelateIDs: String? = null,
        var RelateCodes: String? = null,
        var RejectReason: String? = null,
        var Reason: String? = null,
        var TenantID: String? = null,
        var OrganizationUnitID: Int? = null,
        var OrganizationUnitName: String? = null,
        var ApplyDate: String? = null,
        var Notes: ArrayList<Note>? = ArrayList(),
        var State: Int? = null,
        var JobPositionID: Int? = null,
        var JobPositionName: String? = null,
        var EmployeeCode: String? = null,
        var IsEmployeeApp: Boolean = true,
        var IsProcess: Any? = null,
        var Step: Int? = null,
        var NextStep: Int? = null,
);
