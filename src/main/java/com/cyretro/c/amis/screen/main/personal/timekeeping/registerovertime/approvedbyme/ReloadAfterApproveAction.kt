/*
 * Runs after an approval finishes: it notifies the callback, reloads this list, posts
 * ReloadDataFormEvent, hides the rlBottom bar and reloads the parent's forward list.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment
import org.greenrobot.eventbus.EventBus

class ReloadAfterApproveAction(private val fragment: ToMeOverTimeFragment) : () -> Unit {
    override fun invoke() {
        runApproveCompleted()
    }

    private fun runApproveCompleted() {
        fragment.mCallback.onActionDone()
        fragment.getData(false)
        EventBus.getDefault()
            .post(ReloadDataFormEvent())
        // view!! requires the fragment's view to still exist, and the cast below requires a
        // RegisterOvertimeFragment parent; if either is missing, this throws.
        val bottom =
            fragment.view!!.findViewById<LinearLayout>(R.id.rlBottom)
        bottom.visibility = View.GONE
        val fm =
            (fragment.parentFragment as RegisterOvertimeFragment).forwardApplicationFragment
        fm.getData(false)
    }
}
