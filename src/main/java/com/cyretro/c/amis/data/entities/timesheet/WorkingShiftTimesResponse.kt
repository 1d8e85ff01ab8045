/*
 * Holds one working shift's ID, code and name, its start, break-out, break-in and end times as
 * strings, and four nullable lateness flags, one for each of those time points.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so JSON keys that are absent stay null. The IsLate flags have
 * no SerializedName, so Gson matches them by their declared field names.
 */
data class WorkingShiftTimesResponse (

    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("BreakTimeOut") var breakTimeOut: String? = null,
    @SerializedName("BreakTimeIn") var breakTimeIn: String? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    var IsLateInStartTime: Boolean? = null,
    var IsLateBreakTimeOut: Boolean? = null,
    var IsLateInBreakTimeIn: Boolean? = null,
    var IsLateInEndTime: Boolean? = null,

)
