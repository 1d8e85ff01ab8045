package com.cyretro.c.amis.data.entities.timesheet

import java.util.ArrayList

/**
 * Each total is stored apart from its list, not computed from it, and any field may be null.
 */
data class OverviewDataTimeKeepingResponse(
    var TotalEmployeeInWorkingShift: Int? = null,
    var ListEmployeeInWorkingShift: ArrayList<EmployeeInWorkingShiftResponse>? = null,
    var TotalEmployeeChecked: Int? = null,
    var ListEmployeeChecked: ArrayList<EmployeeInWorkingShiftResponse>? = null,
    var TotalEmployeeLateInOut: Int? = null,
    var ListEmployeeLateInOut: ArrayList<EmployeeInWorkingShiftResponse>? = null,
)
