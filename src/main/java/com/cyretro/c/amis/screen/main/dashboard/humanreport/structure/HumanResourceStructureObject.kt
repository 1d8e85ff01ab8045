package com.cyretro.c.amis.screen.main.dashboard.humanreport.structure

/**
 * Every field is nullable and defaults to null, so an instance can be built empty.
 */
data class HumanResourceStructureObject(
    var Quantity: Int? = null,
    var Text: String? = null,
    var Ratio: Double? = null,
    var ShortCutName: String? = null
)
