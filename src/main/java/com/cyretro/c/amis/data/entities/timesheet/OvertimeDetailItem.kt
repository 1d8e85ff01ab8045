/*
 * Holds one overtime entry from JSON: its date range, overtime type, and compensation and salary
 * totals.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * OverTimeType and OverTimeTypeID are separate JSON keys, and nothing here links their values.
 */
data class OvertimeDetailItem (
    @SerializedName("FromDate") var fromDate : String? = null,
    @SerializedName("OverTimeType") var overTimeType : Int? = null,
    var OverTimeTypeID : Int? = null,
    var OverTimeTypeName : String? = null,
    @SerializedName("ToDate") var toDate : String? = null,
    @SerializedName("TotalOTCompensation") var totalOTCompensation : Double? = null,
    @SerializedName("TotalOTSalary") var totalOTSalary : Double? = null
        )
