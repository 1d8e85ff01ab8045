package com.cyretro.c.amis.data.entities

/**
 * The flag is non-null and defaults to false when not given.
 */
data class FollowWorking(
    var IsFollowWorking : Boolean = false
)
