package com.cyretro.c.amis.data.entities.timesheet

/**
 * Unlike the entity's Any, IsConfirm is Boolean here; unset fields stay null.
 */
data class TimeSheetSummaryParam(
    var EmployeeID: Int? = null ,
    var TimeSheetSummaryID: Int? = null ,
    var TimeSheetID: Int? = null ,
    var IsConfirm: Boolean? = null,
    var Standard: Any? = null,
    var WorkCalculator: Int? = null
)
