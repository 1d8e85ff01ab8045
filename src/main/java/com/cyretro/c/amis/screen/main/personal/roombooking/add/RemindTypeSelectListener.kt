/*
 * Callback that writes the chosen remind type into the fragment and then rebuilds the remind
 * display from it.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add

import com.cyretro.c.amis.data.enums.roombooking.ERemindRoomBooking

class RemindTypeSelectListener(private val fragment: AddRoomBookingFragment) :
    ((ERemindRoomBooking) -> Unit) {
    override fun invoke(it: ERemindRoomBooking) {
        fragment.apply {
            typeRemind = it
            // This runs after the assignment, so initRemind reads the new type.
            initRemind()
        }
    }
}
