/*
 * Wraps the fragment's getData call as a no-argument function, so other screens can run it later.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

class ReloadData(private val fragment: TimeAttendanceFragment) : () -> Unit {
    override fun invoke() {
        fragment.getData()
    }
}
