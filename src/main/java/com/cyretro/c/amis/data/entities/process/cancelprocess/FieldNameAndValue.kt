package com.cyretro.c.amis.data.entities.process.cancelprocess

/**
 * Both fields are optional, and equals() compares Note and Status together.
 */
data class FieldNameAndValue(
    var Note: String? = null,
    var Status: Int? = null
)
