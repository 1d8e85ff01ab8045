package com.cyretro.c.amis.data.entities.registerlateinearlyout

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Every parameter has a default, so an instance can be built with no arguments. All fields may be
 * null except isSelect and isTypeOfMe, which start false, and Notes, which starts as an empty
 * list. Since equals and hashCode cover every var, including isSelect, changing any field changes
 * both while the instance is a hash key or set member.
 */
data class LateInEarlyOut (
    var JobTitleID : Int? = null,
    var JobTitleName : String? = null,
    var LateInEarlyOutID: Int? = null,
    var EmployeeID: Int? = null,
    var EmployeeCode: String? = null,
    var ApprovalToID: Int? = null,
    var ApprovalName : String? = null,
    var Status: Int? = null,
    var Description : String? = null,
    var FromDate  : String? = null,
    var ToDate  : String? = null,
    var ApplyDay  : String? = null,
    var ApplyDayText  : String? = null,
    var WorkingShiftIDs : String? = null,
    var WorkingShiftNames : String? = null,
    var CheckInLateStartTime: Int? = null,
    var CheckOutEarlyStartBreakTime: Int? = null,
    var CheckInLateEndBreakTime: Int? = null,
    var CheckOutEarlyEndTimeint: Int? = null,
    var EmployeeName : String? = null,
    var FullName : String? = null,
    var JobPositionName : String? = null,
    var IsDraft : Any? = null,
    var RelateNames : String? = null,
    var RelateIDs : String? = null,
    var RelateCodes : String? = null,
    var Reason : String? = null,
    var RejectReason : String? = null,
    var LateInEarlyOutReason : String? = null,
    var OrganizationUnitID : Int? = null,
    var OrganizationUnitName : String? = null,
    var ApplyDate : String? = null,
    var Notes : ArrayList<Note>? = arrayListOf(),
    var isSelect : Boolean = false,
    var isTypeOfMe : Boolean = false,
    var IsProcess: Any? = null,
    var Step : Int? = null,
    var NextStep : Int? = null
)
