package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import java.util.Calendar

/**
 * Year takes the current calendar year each time an instance is created.
 */
data class CustomParam(
    var Year: Int = Calendar.getInstance()[Calendar.YEAR],
    var IsApprover: Boolean? = null,
    var EmployeeID: Int? = 0,
    var Status: Int? = null,
    var IsForward: Boolean =false,
    var IsForwarded: Boolean = false
)
