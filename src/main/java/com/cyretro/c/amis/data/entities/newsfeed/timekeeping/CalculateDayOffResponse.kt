package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Absent numbers default to 0.0; only Rounding stays null when missing.
 */
data class CalculateDayOffResponse(
    val LeaveDay: Double = 0.0,
    val Rounding: Double? = null,
    val ThisMonth: Double = 0.0,
    val NextMonth: Double = 0.0,
    val NumberOfHourLeave: Double = 0.0,
)
