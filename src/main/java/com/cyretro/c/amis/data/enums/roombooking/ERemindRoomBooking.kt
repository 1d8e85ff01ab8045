package com.cyretro.c.amis.data.enums.roombooking

import android.content.Context
import com.cyretro.c.amis.R

/**
 * How long before a booking the reminder comes, in minutes (duration is the TimeRemind value).
 */
enum class ERemindRoomBooking(val duration: Int) {
    NONE(0), FIFTEEN_MINUTES(15), THIRTY_MINUTES(30), ONE_HOUR(60);

    fun getName(context: Context): String = context.getString(
        when (this) {
            NONE -> R.string.un_remind_room_booking
            FIFTEEN_MINUTES -> R.string.before_fifteen_minutes
            THIRTY_MINUTES -> R.string.before_thirty_minutes
            ONE_HOUR -> R.string.before_one_hour_minutes
        }
    )
}
