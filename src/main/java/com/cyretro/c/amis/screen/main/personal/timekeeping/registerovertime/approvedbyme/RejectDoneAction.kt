/*
 * Runs after a rejection finishes: it notifies the fragment's callback, reloads its list and posts
 * ReloadDataFormEvent on the default EventBus.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.c.amis.events.ReloadDataFormEvent
import org.greenrobot.eventbus.EventBus

internal class RejectDoneAction(val fragment: ToMeOverTimeFragment) : () -> Unit {
    override fun invoke() {
        runRejectCompleted()
    }

    private fun runRejectCompleted() {
        fragment.mCallback.onActionDone()
        fragment.getData(false)
        EventBus.getDefault().post(ReloadDataFormEvent())
    }
}
