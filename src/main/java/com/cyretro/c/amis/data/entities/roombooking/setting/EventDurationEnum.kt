/*
 * Event length options, each pairing an integer value with minutes, 30 through 120.
 */
package com.cyretro.c.amis.data.entities.roombooking.setting

enum class EventDurationEnum(val value: Int, val duration: Int) {
    Minute30(1, 30),
    Hour1(2, 60),
    Hour1Minute30(3, 90),
    Hour2(4, 120);

    // Maps a zero-based index to its duration entry
    fun getDuration(value: Int): EventDurationEnum {
        // Index 3, 7 or -1 all fall to Hour2 (120 minutes).
        return when (value) {
            0 -> Minute30
            1 -> Hour1
            2 -> Hour1Minute30
            else -> Hour2
        }
    }
}
