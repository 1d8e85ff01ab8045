/*
 * Forwards a call to the fragment's consumer, read at call time, when it is set.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

class OwnerPopupConsumer(private val fragment: AddUpdateTimeKeeperFragment) : () -> Unit {
    override fun invoke() {
        fragment.consumer?.invoke()
    }
}
