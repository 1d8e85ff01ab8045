package com.cyretro.c.amis.data.entities.profile

/**
 * Every field is a required, non-null val, so instances are immutable and fully populated.
 */
data class SelfServiceData(
    val GroupConfigCode: String,
    val GroupConfigID: Int,
    val FieldName: String,
    val Status: Int
)
