package com.cyretro.c.amis.data.model

/**
 * Every field defaults to null, so an empty instance is a valid value.
 */
data class UpdateBannerParam (
    var ModelName: String? = null,
    var FieldKey: String? = null,
    var ValueKey: Int? = null,
    var FieldNameAndValue: FieldNameAndValue? = null,
)
