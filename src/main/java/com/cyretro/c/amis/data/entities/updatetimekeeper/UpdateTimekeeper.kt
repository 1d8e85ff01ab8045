package com.cyretro.c.amis.data.entities.updatetimekeeper

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Every property has a default, so an instance can be built with no arguments. Only isSelect and
 * isTypeOfMe are non-null. Notes starts empty but may be set to null. Equality and hashCode cover
 * every property, including isSelect.
 */
data class UpdateTimekeeper(
    var JobTitleID:Int? = null,
    var JobTitleName:String? = null,
    var UpdateTimekeeperID:Int? = null,
    var EmployeeID: Int? = null,
    var ApprovalToID: Int? = null,
    var ApprovalName: String? = null,
    var Status:Int? = null,
    var Description: String? = null,
    var ExplanationDate: String? = null,
    var WorkingShiftID: Int? = null,
    var WorkingShiftName:String? = null,
    var Time: String? = null,
    var EmployeeName: String? = null,
    var FullName: String? = null,
    var EmployeeCode: String? = null,
    var TenantID: String? = null,
    var OrganizationUnitID:Int? = null,
    var OrganizationUnitName:String? = null,
    var JobPositionName:String? = null,
    var JobPositionID:Int? = null,

    var IsChangeDescription:Boolean? = null,
    var ApplyDate: String? = null,
    var Reason: String? = null,
    var CheckInStartTime: String? = null,
    var CheckOutBreakTime: String? = null,
    var CheckInBreakTime: String? = null,
    var CheckOutEndTime: String? = null,
    var isSelect:Boolean = false,
    var Notes: ArrayList<Note>? = ArrayList(),
    var isTypeOfMe:Boolean = false,
    var IsProcess:Any? = null,
    var Step:Int? = null,
    var NextStep: Int? = null

) {
}
