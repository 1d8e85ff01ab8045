/*
 * A view click handler whose invoke ignores the view and does nothing.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

import android.view.View

object NoOpViewClick: (View) -> Unit {
    override fun invoke(view: View) { /* No operation action */ }
}
