package com.cyretro.c.amis.data.entities

/**
 * Both fields are mutable and nullable with no defaults, so every construction must pass them,
 * even if null.
 */
data class ValueSearchPerf(
    var PeriodID: Int?,
    var Year: Int?
) {

}
