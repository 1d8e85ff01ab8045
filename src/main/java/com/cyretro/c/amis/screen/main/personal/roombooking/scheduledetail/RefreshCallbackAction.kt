package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail

// Reloads data and invokes the fragment's callback
class RefreshCallbackAction(private val fragment: ScheduleDetailFragment) : () -> Unit {
    /**
     * Reloads the detail before notifying callBack; a null callBack is skipped.
     */
    override fun invoke() {
        fragment.getData()
        fragment.callBack?.invoke()
    }
}
