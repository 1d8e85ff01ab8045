package com.cyretro.c.amis.data.entities.timesheet

/**
 * Any of the four parts may be null, including DetailData.
 */
data class TimeSheetData(
    var DetailData: ArrayList<TimeSheetEntity>? = null,
    var SummaryData: DetailTimeSheetEntity? = null,
    var TimeSyncMessage: String? = null,
    var TimeSheet: TimeSheetSummaryEntity? = null
)
