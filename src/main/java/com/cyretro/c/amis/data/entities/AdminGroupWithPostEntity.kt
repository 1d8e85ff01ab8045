package com.cyretro.c.amis.data.entities

/**
 * ActionAvailable stays null unless set, so callers must handle null.
 */
data class AdminGroupWithPostEntity (
    var ActionAvailable: Int? = null
)
