/*
 * Supplies a View callback whose invoke ignores the view and does nothing.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.view.View

object ViewClickIgnoreAction : (View) -> Unit {
    override fun invoke(it: View) {
    }
}
