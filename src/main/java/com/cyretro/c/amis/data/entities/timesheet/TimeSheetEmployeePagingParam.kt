package com.cyretro.c.amis.data.entities.timesheet

/**
 * Defaults ask for PageIndex 1 with 25 rows per page.
 */
data class TimeSheetEmployeePagingParam(
    var PageSize: Int = 25,
    var PageIndex: Int = 1,
    var CustomParam: String? = null,
    var CustomFilter: String? = null,
    var Filter: String? = ""
)
