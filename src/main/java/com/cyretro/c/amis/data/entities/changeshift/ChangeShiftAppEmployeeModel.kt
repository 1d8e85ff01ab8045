package com.cyretro.c.amis.data.entities.changeshift

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Every constructor property has a default, so Kotlin also generates a no-argument constructor,
 * and any field can be null.
 */
data class ChangeShiftAppEmployeeModel(
        var JobTitleID: Int? = null,
        var JobTitleName: String? = null,
        var CreatedBy: String? = null,
        var ModifiedBy: String? = null,
        var State: Int? = null,
        var OrganizationUnitID: Int? = null,
        var ChangeShiftID: Int? = null,
        var EmployeeID: Int? = null,
        var ApprovalToID: Int? = null,
        var ApprovalName: String? = null,
        var Status: Int? = null,
        var EmployeeName: String? = null,
        var OrganizationUnitName: String? = null,
        var JobPositionID: Int? = null,
        var JobPositionName: String? = null,
        var WorkingShiftIDFrom: Int? = null,
        var WorkingShiftCodeFrom: String? = null,
        var WorkingShiftNameFrom: String? = null,
        var WorkingShiftIDTo: Int? = null,
        var WorkingShiftCodeTo: String? = null,
        var WorkingShiftNameTo: String? = null,
        var Reason: String? = null,
        var EmployeeIDChange: Any? = null,
        var EmployeeNameChange: String? = null,
        var Notes: ArrayList<Note>? = ArrayList(),
        var IsChangeApprover: Boolean? = null,
        var ReasonReject: String? = null,
        var IsEmployeeApp: Boolean? = null,
        var IsChangeDescription: Boolean? = null,
        var EmployeeCode: String? = null,
        var RejectReason: String? = null,
        var TenantID: String? = null,
        var CreatedDate: String? = null,
        var ModifiedDate: String? = null,
        var EditVersion: String? = null,
        var OldData: Any? = null,
        var PassWarningCode: Any? = null,
        var RequestDate: String? = null,
        var WorkingDate: String? = null,
        var ChangeDate: String? = null,
        var Description: String? = null,
        var FromDate: String? = null,
        var ToDate: String? = null,
        var ChangeData: Any? = null


){
    // Properties declared in the body are not part of equals, hashCode, toString or copy, so two
    // instances that differ only here compare equal, and copy() resets these to their defaults.
    var IsProcess:Any?=null
    var NextStep:Int?=null
    var Step:Int?=null
    var changeShiftTime:String?=null
    var currentShiftTime:String?=null
    // Starts as false rather than null, though null can still be assigned.
    var isSelected:Boolean?=false
    var isTypeOfMe: Boolean=false
}
