package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail

// Reloads data and invokes the fragment's callback
class RefreshAfterDeleteAction(private val fragment: ScheduleDetailFragment) : () -> Unit {
    /**
     * Same steps as RefreshCallbackAction: reload detail, then notify callBack if set.
     */
    override fun invoke() {
        fragment.getData()
        fragment.callBack?.invoke()
    }
}
