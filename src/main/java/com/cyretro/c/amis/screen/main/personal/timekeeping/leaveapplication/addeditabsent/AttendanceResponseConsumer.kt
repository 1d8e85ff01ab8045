/*
 * Wraps a callback as a function object, so each AttendanceResponse passed to invoke goes
 * unchanged to that callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceResponse

class AttendanceResponseConsumer(
    private val callback: (AttendanceResponse) -> Unit
) : (AttendanceResponse) -> Unit {
    override fun invoke(response: AttendanceResponse) {
        accept(response)
    }

    private fun accept(response: AttendanceResponse) {
        callback(response)
    }
}
