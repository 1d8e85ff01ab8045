package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Data class, so equal LeaveDay values give equal instances; null means unset.
 */
data class AllowanceLeaveDay(
        var LeaveDay: Double? = null
)
