package com.cyretro.c.amis.data.entities.profile

/**
 * Both fields default to null, so an empty sort order is constructible.
 */
data class ConfigSortOrder(
    var OrderBy: String? = null,
    var FieldName: String? = null
)
