package com.cyretro.c.amis.data.entities.process.cancelprocess

/**
 * Every field defaults to null, so CancelProcessParam() builds an instance with nothing set.
 */
data class CancelProcessParam(
    var FieldKey: String? = null,
    var FieldNameAndValue: FieldNameAndValue? = null,
    var ModelName: String? = null,
    var ValueKey: Int? = null,
)
