/*
 * Takes the same steps as ApproveDoneAction: it notifies the fragment's callback, reloads its list
 * and posts ReloadDataFormEvent. OverdueCheckCallback passes it to ApproveDialog.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.c.amis.events.ReloadDataFormEvent
import org.greenrobot.eventbus.EventBus

class ReloadListAction(private val fragment: ToMeOverTimeFragment) : () -> Unit {
    override fun invoke() {
        runApproveCompleted()
    }

    private fun runApproveCompleted() {
        fragment.mCallback.onActionDone()
        fragment.getData(false)
        EventBus.getDefault()
            .post(ReloadDataFormEvent())
    }
}
