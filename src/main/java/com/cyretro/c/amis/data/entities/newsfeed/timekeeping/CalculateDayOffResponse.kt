/*
 * Holds a day-off calculation result parsed by Gson; ThisMonth and NextMonth lack annotations, so
 * Gson matches them by property name.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

data class CalculateDayOffResponse(
    @SerializedName("LeaveDay") val leaveDay: Double = 0.0,
    @SerializedName("Rounding") val rounding: Double? = null,
    val ThisMonth: Double = 0.0,
    val NextMonth: Double = 0.0,
    @SerializedName("NumberOfHourLeave") val numberOfHourLeave: Double = 0.0,
)
