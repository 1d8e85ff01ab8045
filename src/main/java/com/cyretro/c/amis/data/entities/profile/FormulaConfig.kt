package com.cyretro.c.amis.data.entities.profile

/**
 * Both fields default to null; Type is a plain Int, not an enum.
 */
data class FormulaConfig(
    var Type: Int? = null,
    var Content: String? = null,
)
