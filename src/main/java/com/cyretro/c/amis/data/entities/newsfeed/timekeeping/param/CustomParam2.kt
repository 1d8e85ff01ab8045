package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

/**
 * Both fields are nullable and default to null; FromDate is kept as a string.
 */
data class CustomParam2(
    var FromDate: String? = null,
    var WorkingShiftID: Int? = null
)
