package com.cyretro.c.amis.data.entities.recommededwork

/**
 * Every field defaults to null, so callers may set only some.
 */
data class UpdateRequestParam(
    var RequestIDs: String? = null,
    var Status: Int? = null,
    var Message: String? = null
)
