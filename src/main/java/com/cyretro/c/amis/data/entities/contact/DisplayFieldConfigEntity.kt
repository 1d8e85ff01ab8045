package com.cyretro.c.amis.data.entities.contact

/**
 * Every field is nullable and defaults to null, so callers must handle absence.
 */
data class DisplayFieldConfigEntity(
    val FieldName: String? = null,
    val Caption: String? = null,
    val DataType: Int? = null,
    val Row: Int? = null,
    val IsLink: Boolean? = null,
    val DisplayField: String? = null
)
