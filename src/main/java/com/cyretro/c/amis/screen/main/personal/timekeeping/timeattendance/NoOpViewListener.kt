/*
 * A view callback that accepts a view and takes no action.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

import android.view.View

object NoOpViewListener: (View) -> Unit {
    override fun invoke(view: View) { /* No operation action */ }
}
