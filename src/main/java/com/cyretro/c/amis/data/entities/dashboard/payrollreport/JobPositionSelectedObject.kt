package com.cyretro.c.amis.data.entities.dashboard.payrollreport

/**
 * Both fields default to null, so an instance can be built empty.
 */
data class JobPositionSelectedObject(
    var JobPositionID: Int? = null,
    var JobPositionName: String? = null
)
