package com.cyretro.c.amis.data.param.group

/**
 * GroupType has no default, so every instance must be given one.
 */
data class CustomParam2(
    var GroupType: String
)
