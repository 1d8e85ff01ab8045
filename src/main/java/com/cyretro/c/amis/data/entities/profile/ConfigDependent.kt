package com.cyretro.c.amis.data.entities.profile

/**
 * Both fields are required and read-only, unlike the nullable sibling configs.
 */
data class ConfigDependent(val FieldName: String, val IsReadOnly: Boolean)
