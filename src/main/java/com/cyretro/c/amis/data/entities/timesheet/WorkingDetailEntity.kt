/*
 * Holds a day type, leave and working totals and a working shift code and ID, each filled by Gson
 * from the JSON key in its annotation; a missing key leaves that field null.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class WorkingDetailEntity(
    @SerializedName("DayType") var dayType: Int? = null,
    @SerializedName("TotalLeave") var totalLeave: Double? = null,
    @SerializedName("TotalWorking") var totalWorking: Double? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null
)
