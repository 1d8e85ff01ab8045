package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * Every field defaults to null, so any subset of these IDs may be set.
 */
data class ValueDataAny(
    var UserID: String? = null,
    var OptionID: String? = null,
    var OrganizationUnitID: String? = null,
    var JobPositionID: String? = null,
)
