/*
 * Runs after an approval finishes: it tells the fragment's callback the action is done, reloads
 * the fragment's list, then posts a ReloadDataFormEvent on the default EventBus.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.c.amis.events.ReloadDataFormEvent
import org.greenrobot.eventbus.EventBus

internal class ApproveDoneAction(private val fragment: ToMeOverTimeFragment) : () -> Unit {
    override fun invoke() {
        runApproveCompleted()
    }

    private fun runApproveCompleted() {
        fragment.mCallback.onActionDone()
        fragment.getData(false)
        EventBus.getDefault().post(ReloadDataFormEvent())
    }
}
