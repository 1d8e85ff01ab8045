package com.cyretro.c.amis.data.entities.timesheet

import java.util.ArrayList

/**
 * WorkingShiftTimes defaults to null, not an empty list, and instances holding null versus an
 * empty list are unequal.
 */
data class TimeAttendanceEntity(
    var EmployeeCode: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeName: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionID: Int? = null,
    var JobPositionName: String? = null,
    var Time: String? = null,
    var ApprovalToID: String? = null,
    var ApprovalName: String? = null,
    var WorkingShiftTimes: ArrayList<KipEntity>? = null,
    var isTimeAttendance: Boolean = false
)
