/*
 * Runs after a forward finishes: it notifies the callback, reloads this list and posts
 * ReloadDataFormEvent, then reloads the parent's forward list too.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment
import org.greenrobot.eventbus.EventBus

class ForwardDoneAction(private val fragment: ToMeOverTimeFragment) : () -> Unit {

    override fun invoke() {
        runForwardCompleted()
    }

    private fun runForwardCompleted() {
        fragment.mCallback.onActionDone()
        fragment.getData(false)
        EventBus.getDefault().post(ReloadDataFormEvent())
        // Requires the parent fragment to be a RegisterOvertimeFragment, since the cast throws
        // otherwise.
        val fm =
            (fragment.parentFragment as RegisterOvertimeFragment).forwardApplicationFragment
        fm.getData(false)
    }
}
