package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

/**
 * Which of the four time rows of a correction (check-in, break out, break in, check-out) the hour
 * picker is setting; AddUpdateTimeKeeperFragment keeps it in mType.
 */
object EHourType {
    const val HOUR_START = 1
    const val HOUR_START_BETWEEN = 2
    const val HOUR_END_BETWEEN = 3
    const val HOUR_END = 4
}
