package com.cyretro.c.amis.data.entities.overtime

import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Every field has a default, so OverTime() builds an empty record; Notes and OverTimeEmployees
 * start as a fresh empty list per instance, never null.
 */
data class OverTime(
        var JobTitleID: Int? = null,
        var JobTitleName: String? = null,
        var OverTimeInWorkingShift: Int? = null,
        var OverTimeInWorkingShiftName: String? = null,
        var WorkingShiftName: String? = null,
        var WorkingShiftID: Int? = null,
        var ApplyDate: String? = null,
        var ApprovalName: String? = null,
        var ApprovalToID: Int? = null,
        var Description: String? = null,
        var EmployeeID: Int? = null,
        var EmployeeName: String? = null,
        var FullName: String? = null,
        var FromDate: String? = null,
        var OrganizationUnitID: Int? = null,
        var OrganizationUnitName: String? = null,
        var OverTimeID: Int? = null,
        var Reason: String? = null,
        var State: Int? = null,
        var Status: Int? = null,
        var ToDate: String? = null,
        var Notes: ArrayList<Note> = ArrayList(),
        var OverTimeEmployees: ArrayList<AttendanceEmployee> = ArrayList(),
        var TenantID: String? = null,
        var JobPositionID: Int? = null,
        var JobPositionName: String? = null,
        var EmployeeCode: String? = null,
        var BreakTimeFrom: String? = null,
        var BreakTimeTo: String? = null,
        var TotalHour: Double? = null,
        var HasBreak: Any? = null,
        var BreakHour: Double? = null
) {
    /**
     * Body properties are left out of equals, hashCode, toString and copy, so records differing
     * only here compare equal and copy resets them.
     */
    var IsProcess: Any? = null
    var NextStep: Int? = null
    var Step: Int? = null
    var isSelected: Boolean = false
    var isTypeOfMe: Boolean = false
}
