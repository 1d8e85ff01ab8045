package com.cyretro.c.amis.data.entities.timekeepremote

/**
 * Documents is one nullable String, not a list of DocumentRemote.
 */
data class FieldNameAndValue(
    var Documents: String? = null
)
