/*
 * Holds the fields of a late-in/early-out record as a mutable Gson model, with each property
 * mapped to the JSON key named in its SerializedName annotation. Every property can be set after
 * construction, and most start as null. A value left null is dropped on serialization under Gson's
 * default settings. LateInEarlyOutReason, RelateCodes and RejectReason carry no annotation, so
 * Gson uses their property names as the keys unless a naming policy is configured.
 */
package com.cyretro.c.amis.data.param.lateinearlyoutparam

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Gson can call it, and keys missing from the JSON then keep their defaults: null for most fields,
 * an empty notes list, and true for isEmployeeApp. isProcess is typed Any?, so Gson fills it with
 * whatever JSON type arrives, such as a Boolean, a Double or a String.
 */
data class AddEditLateInEarlyOutParam(
        @SerializedName("JobTitleID") var jobTitleID: Int? = null,
        @SerializedName("JobTitleName") var jobTitleName: String? = null,
        @SerializedName("LateInEarlyOutID") var lateInEarlyOutID: Int? = null,
        @SerializedName("EmployeeID") var employeeID: Int? = null,
        @SerializedName("ApprovalToID") var approvalToID: Int? = null,
        @SerializedName("ApprovalName") var approvalName: String? = null,
        @SerializedName("Status") var status: Int? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("FromDate") var fromDate: String? = null,
        @SerializedName("ToDate") var toDate: String? = null,
        @SerializedName("ApplyDay") var applyDay: String? = null,
        @SerializedName("ApplyDayText") var applyDayText: String? = null,
        @SerializedName("WorkingShiftIDs") var workingShiftIDs: String? = null,
        @SerializedName("WorkingShiftNames") var workingShiftNames: String? = null,
        @SerializedName("CheckInLateStartTime") var checkInLateStartTime: Int? = null,
        @SerializedName("CheckOutEarlyStartBreakTime") var checkOutEarlyStartBreakTime: Int? = null,
        @SerializedName("CheckInLateEndBreakTime") var checkInLateEndBreakTime: Int? = null,
        @SerializedName("CheckOutEarlyEndTimeint") var checkOutEarlyEndTimeint: Int? = null,
        @SerializedName("EmployeeName") var employeeName: String? = null,
        @SerializedName("IsDraft") var isDraft: Boolean? = null,
        var LateInEarlyOutReason: String? = null,
        @SerializedName("RelateNames") var relateNames: String? = null,
        @SerializedName("RelateIDs") var relateIDs: String? = null,
        var RelateCodes: String? = null,
        var RejectReason: String? = null,
        @SerializedName("Reason") var reason: String? = null,
        @SerializedName("TenantID") var tenantID: String? = null,
        @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
        @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
        @SerializedName("ApplyDate") var applyDate: String? = null,
        @SerializedName("Notes") var notes: ArrayList<Note>? = ArrayList(),
        @SerializedName("State") var state: Int? = null,
        @SerializedName("JobPositionID") var jobPositionID: Int? = null,
        @SerializedName("JobPositionName") var jobPositionName: String? = null,
        @SerializedName("EmployeeCode") var employeeCode: String? = null,
        @SerializedName("IsEmployeeApp") var isEmployeeApp: Boolean = true,
        @SerializedName("IsProcess") var isProcess: Any? = null,
        @SerializedName("Step") var step: Int? = null,
        @SerializedName("NextStep") var nextStep: Int? = null,
);
