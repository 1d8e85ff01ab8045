package com.cyretro.c.amis.screen.process.data.model

/**
 * Holds one nullable string; an absent value stays null rather than empty.
 */
data class ExpiredTime(
    val ExpiredTime: String? = null
)
