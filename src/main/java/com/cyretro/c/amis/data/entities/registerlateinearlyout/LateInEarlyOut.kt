/*
 * Holds one late-in or early-out request record parsed from JSON by Gson, with nullable fields so
 * that any key missing from the payload stays at its default. Dates and the working-shift ID lists
 * are kept as raw strings, and nothing here parses them.
 */
package com.cyretro.c.amis.data.entities.registerlateinearlyout

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

data class LateInEarlyOut (
    @SerializedName("JobTitleID") var jobTitleID : Int? = null,
    @SerializedName("JobTitleName") var jobTitleName : String? = null,
    @SerializedName("LateInEarlyOutID") var lateInEarlyOutID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalName") var approvalName : String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Description") var description : String? = null,
    @SerializedName("FromDate") var fromDate  : String? = null,
    @SerializedName("ToDate") var toDate  : String? = null,
    @SerializedName("ApplyDay") var applyDay  : String? = null,
    @SerializedName("ApplyDayText") var applyDayText  : String? = null,
    @SerializedName("WorkingShiftIDs") var workingShiftIDs : String? = null,
    @SerializedName("WorkingShiftNames") var workingShiftNames : String? = null,
    @SerializedName("CheckInLateStartTime") var checkInLateStartTime: Int? = null,
    @SerializedName("CheckOutEarlyStartBreakTime") var checkOutEarlyStartBreakTime: Int? = null,
    @SerializedName("CheckInLateEndBreakTime") var checkInLateEndBreakTime: Int? = null,
    @SerializedName("CheckOutEarlyEndTimeint") var checkOutEarlyEndTimeint: Int? = null,
    @SerializedName("EmployeeName") var employeeName : String? = null,
    @SerializedName("FullName") var fullName : String? = null,
    @SerializedName("JobPositionName") var jobPositionName : String? = null,
    @SerializedName("IsDraft") var isDraft : Any? = null,
    @SerializedName("RelateNames") var relateNames : String? = null,
    @SerializedName("RelateIDs") var relateIDs : String? = null,
    var RelateCodes : String? = null,
    @SerializedName("Reason") var reason : String? = null,
    var RejectReason : String? = null,
    var LateInEarlyOutReason : String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID : Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName : String? = null,
    @SerializedName("ApplyDate") var applyDate : String? = null,
    @SerializedName("Notes") var notes : ArrayList<Note>? = arrayListOf(),
    var isSelect : Boolean = false,
    var isTypeOfMe : Boolean = false,
    @SerializedName("IsProcess") var isProcess: Any? = null,
    @SerializedName("Step") var step : Int? = null,
    @SerializedName("NextStep") var nextStep : Int? = null
)
