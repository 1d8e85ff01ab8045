package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.events.SelectAllApprovalEvent
import org.greenrobot.eventbus.EventBus

object SelectAllApprovalPoster : (UpdateTimekeeper) -> Unit {

    /**
     * Posts the selection state of the given item on the event bus.
     */
    fun postSelectionEvent(timekeeper: UpdateTimekeeper) {
        // Sends isSelect as it is at the moment of the call; every subscriber on the default bus
        // receives it.
        EventBus.getDefault().post(SelectAllApprovalEvent(timekeeper.isSelect))
    }

    override fun invoke(timekeeper: UpdateTimekeeper) {
        postSelectionEvent(timekeeper)
    }
}
