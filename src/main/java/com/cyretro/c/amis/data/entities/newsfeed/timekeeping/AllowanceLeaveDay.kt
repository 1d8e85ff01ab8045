/*
 * Holds a single leave-day amount that Gson maps to and from JSON.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

data class AllowanceLeaveDay(
        @SerializedName("LeaveDay") var leaveDay: Double? = null
)
