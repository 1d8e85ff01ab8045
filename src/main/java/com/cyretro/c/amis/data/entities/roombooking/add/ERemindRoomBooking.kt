/*
 * Maps reminder lead times in minutes to their localized labels.
 */
package com.cyretro.c.amis.data.entities.roombooking.add

import android.content.Context
import com.cyretro.c.amis.R

enum class ERemindRoomBooking(val value: Int) {
    NONE(0), MINUTES_15(15), MINUTES_30(30), HOUR_1(60);

    /**
     * Uses only selected, not the constant it is called on; any value outside 0, 15 and 30, such
     * as 45 or 60, gets the one-hour label.
     */
    fun getString(context: Context, selected: Int): String {
        return when {
            selected == NONE.value -> context.getString(R.string.un_remind_room_booking)
            selected == MINUTES_15.value -> context.getString(R.string.before_fifteen_minutes)
            selected == MINUTES_30.value -> context.getString(R.string.before_thirty_minutes)
            else -> context.getString(R.string.before_one_hour_minutes)
        }
    }
}
