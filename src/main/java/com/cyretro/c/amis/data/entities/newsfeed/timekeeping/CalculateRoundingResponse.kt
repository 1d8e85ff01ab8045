package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Both values are nullable here, so callers must handle null.
 */
data class CalculateRoundingResponse(
    var Rounding: Double? = null,
    var Leaveday: Double? = null
)
