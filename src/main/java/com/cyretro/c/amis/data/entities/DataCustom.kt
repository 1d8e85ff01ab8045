package com.cyretro.c.amis.data.entities

/**
 * All three fields default to null, so the no-argument constructor leaves every field unset.
 */
data class DataCustom(
    var FieldName: String? = null,
    var DisplayField: String? = null,
    var Value: String? = null
)
