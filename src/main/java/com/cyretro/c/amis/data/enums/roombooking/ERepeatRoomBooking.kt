/*
 * Gives each booking repeat option its RepeatType number and a label read from string resources.
 */
package com.cyretro.c.amis.data.enums.roombooking

import android.content.Context
import com.cyretro.c.amis.R

/**
 * How a booking repeats (value is the RepeatType sent).
 */
enum class ERepeatRoomBooking(val value: Int) {
    NONE(0), EVERY_DAY(1), EVERY_WEEK(2), EVERY_MONTH(3);

    /**
     * The when is exhaustive, so a new constant won't compile until it gets a label here.
     */
    fun getName(context: Context): String = context.getString(
        when (this) {
            NONE -> R.string.un_repeat_room_booking
            EVERY_DAY -> R.string.every_day
            EVERY_WEEK -> R.string.every_week
            EVERY_MONTH -> R.string.every_month
        }
    )
}
