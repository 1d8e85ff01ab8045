package com.cyretro.c.amis.data.entities.timesheet

import java.util.ArrayList

/**
 * WorkingShiftTimes may be null or empty, and callers must handle both; Time stays an unparsed
 * string.
 */
data class EmployeeTimeKeepingResponse(
    var EmployeeID: Int? = null,
    var EmployeeName: String? = null,
    var EmployeeCode: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionID: Int? = null,
    var JobPositionName: String? = null,
    var Time: String? = null,
    var ApprovalToID: String? = null,
    var ApprovalName: String? = null,
    var WorkingShiftTimes: ArrayList<WorkingShiftTimesResponse>? = null
)
