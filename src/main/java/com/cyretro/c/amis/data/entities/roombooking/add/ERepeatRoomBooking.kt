/*
 * Maps repeat-frequency codes 0 to 3 to their localized labels.
 */
package com.cyretro.c.amis.data.entities.roombooking.add

import android.content.Context
import com.cyretro.c.amis.R

enum class ERepeatRoomBooking(val value: Int) {
    NONE(0), EVERY_DAY(1), EVERY_WEEK(2), EVERY_MONTH(3);

    /**
     * Uses only selected, not the constant it is called on; 3 or any unknown code, such as 7 or
     * -1, gets the monthly label.
     */
    fun getString(context: Context, selected: Int): String {
        return when {
            selected == NONE.value -> context.getString(R.string.un_repeat_room_booking)
            selected == EVERY_DAY.value -> context.getString(R.string.every_day)
            selected == EVERY_WEEK.value -> context.getString(R.string.every_week)
            else -> context.getString(R.string.every_month)
        }
    }
}
