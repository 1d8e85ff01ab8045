/*
 * Bundles timekeeping parameters for Gson; only the date may be null, while filter and shift ID
 * always carry values.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class CustomParamTimeKeepingManager(
    @SerializedName("DateTimeKeeping") var dateTimeKeeping: String? = null,
    @SerializedName("Filter") var filter: String = "",
    @SerializedName("WorkingShiftID") var workingShiftID: Int = 0
)
