package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Every field except IsEmployeeApp is nullable and defaults to null, so an empty instance is
 * valid. IsEmployeeApp always starts true unless set. copy() is shallow, so a copied instance
 * shares the same Notes list.
 */
data class UpdateTimeKeeperInsertParam (
    var JobTitleID: Int? = null,
    var JobTitleName: String? =null,
    var ApplyDate: String? = null,
    var ApprovalName: String? = null,
    var ApprovalToID: Int? = null,
    var CheckInBreakTime: String? = null,
    var CheckInStartTime: String? = null,
    var CheckOutBreakTime: String? = null,
    var CheckOutEndTime: String? = null,
    var Description: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeName: String? = null,
    var ExplanationDate: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var Reason: String? = null,
    var State: Int? = null,
    var Status: Int? = null,
    var TenantID: String? = null,
    var Time: String? = null,
    var UpdateTimekeeperID: Int? = null,
    var WorkingShiftID: Int? = null,
    var WorkingShiftName: String? = null,
    var Notes: ArrayList<Note>? =null,
    var JobPositionID: Int? =null,
    var JobPositionName: String? = null,
    var EmployeeCode: String? = null,
    var IsEmployeeApp: Boolean = true,
    var IsProcess: Any? = null,
    var Step: Int? = null,
    var NextStep: Int? = null,
    var Date: String? = null
)
