package com.cyretro.c.amis.screen.main.dashboard.humanreport.quantity

/**
 * Both fields default to null, so callers must handle either value being absent.
 */
data class HumanResourceQuantityObject(
    var NumberEmployee : Int? = null,
    var DateTimeValue : String? = null
)
