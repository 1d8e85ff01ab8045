/*
 * Enum pairing a note type with its integer code, held in value.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

enum class ENoteType(val value: Int) {
    MISSION_ALLOWANCE(3)
}
