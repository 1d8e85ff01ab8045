package com.cyretro.c.amis.data.entities.timesheet

/**
 * Every field may be null, including the shift list and the totals.
 */
data class CustomDataTimeKeepingResponse(
    var IsManageEmployee: Boolean? = null,
    var ListWorkingShift: ArrayList<WorkingShiftResponse>? = null,
    var Total: OverviewDataTimeKeepingResponse? = null,
)
