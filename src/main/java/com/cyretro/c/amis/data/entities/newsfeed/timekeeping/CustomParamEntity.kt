package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import java.util.Calendar

/**
 * Mirrors CustomParam without EmployeeID; Year also defaults at construction.
 */
data class CustomParamEntity(
    var Year: Int = Calendar.getInstance()[Calendar.YEAR],
    var IsApprover: Boolean? = null,
    var Status: Int? = null,
    var IsForward: Boolean =false,
    var IsForwarded: Boolean = false
)
