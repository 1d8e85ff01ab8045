/*
 * A click handler that does nothing with the view it receives.
 */
package com.cyretro.c.amis.screen.process.addprocess.selectjobposition

import android.view.View

object EmptyClickListener : (View) -> Unit {
    override fun invoke(view: View) {
        // Intentionally does nothing.
    }
}
