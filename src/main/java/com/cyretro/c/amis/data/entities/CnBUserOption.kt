package com.cyretro.c.amis.data.entities

/**
 * UserOptions defaults to null, so callers must null-check it before reading options.
 */
data class CnBUserOption(
    var UserOptions: CnBUserOptionObject? = null
)
