/*
 * Callback that stores the chosen repeat type and resets the repeat time to the booking time
 * before the repeat section is rebuilt.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add

import com.cyretro.c.amis.data.enums.roombooking.ERepeatRoomBooking

class RepeatTypeSelectListener(private val fragment: AddRoomBookingFragment) :
    ((ERepeatRoomBooking) -> Unit) {
    override fun invoke(it: ERepeatRoomBooking) {
        fragment.apply {
            typeRepeat = it
            // Each new repeat type resets timeRepeat, so any earlier repeat time is dropped.
            timeRepeat = timeBooking
            initRepeat()
        }
    }
}
