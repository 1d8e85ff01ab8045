/*
 * Bundles a timesheet response from JSON: per-entry detail rows, a summary record, the timesheet
 * itself and a sync message.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Any section missing from the JSON stays null.
 */
data class TimeSheetData(
    @SerializedName("DetailData") var detailData: ArrayList<TimeSheetEntity>? = null,
    @SerializedName("SummaryData") var summaryData: DetailTimeSheetEntity? = null,
    @SerializedName("TimeSyncMessage") var timeSyncMessage: String? = null,
    @SerializedName("TimeSheet") var timeSheet: TimeSheetSummaryEntity? = null
)
