package com.cyretro.c.amis.screen.main.dashboard.humanreport.vary

/**
 * All counts default to null, so absent values stay null rather than zero.
 */
data class HumanResourceVaryObject(
    var DateTimeValue: Int? = null,
    var ReceiveNumber: Int? = null,
    var TerminationNumber: Int? = null
)
