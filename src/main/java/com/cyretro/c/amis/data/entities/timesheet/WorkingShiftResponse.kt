/*
 * Holds one working shift as Gson reads it from JSON, mapping most fields to PascalCase keys
 * through SerializedName. Every field is nullable with a null default, so a key missing from the
 * JSON leaves its field null.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Times stay as unparsed strings. A null Check flag means the key was absent, which differs from
 * false. The three unannotated fields use their Kotlin names as JSON keys.
 */
data class WorkingShiftResponse(
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    var WorkingShiftName_EN: String? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("CheckStartTime") var checkStartTime: Boolean? = null,
    @SerializedName("CheckEndTime") var checkEndTime: Boolean? = null,
    @SerializedName("CheckBreakTimeOut") var checkBreakTimeOut: Boolean? = null,
    @SerializedName("CheckBreakTimeIn") var checkBreakTimeIn: Boolean? = null,
    @SerializedName("StartTimeInFrom") var startTimeInFrom: String? = null,
    @SerializedName("StartTimeInTo") var startTimeInTo: String? = null,
    var EndTimeInFrom: String? = null,
    var EndTimeInTo: String? = null,
    @SerializedName("StartBreakTime") var startBreakTime: String? = null,
    @SerializedName("EndBreakTime") var endBreakTime: String? = null
)
