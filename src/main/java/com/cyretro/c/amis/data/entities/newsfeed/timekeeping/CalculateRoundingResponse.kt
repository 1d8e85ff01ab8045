/*
 * Carries nullable rounding and leave-day values mapped from the JSON keys Rounding and Leaveday.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

data class CalculateRoundingResponse(
    @SerializedName("Rounding") var rounding: Double? = null,
    @SerializedName("Leaveday") var leaveday: Double? = null
)
