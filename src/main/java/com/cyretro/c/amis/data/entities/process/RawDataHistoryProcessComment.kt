package com.cyretro.c.amis.data.entities.process

/**
 * All three fields may be null, so readers must handle a missing OldValue or NewValue.
 */
data class RawDataHistoryProcessComment(
    var FieldName: String? = null,

    var OldValue: String? = null,

    var NewValue: String? = null
)
