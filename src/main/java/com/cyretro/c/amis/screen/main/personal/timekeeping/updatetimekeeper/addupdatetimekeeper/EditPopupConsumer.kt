/*
 * Forwards each call to the fragment's consumer, read at call time; nothing happens when it is
 * null.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

//region Lambda EditPopupConsumer
class EditPopupConsumer(private val fragment: AddUpdateTimeKeeperFragment) : () -> Unit {
    override fun invoke() {
        fragment.consumer?.invoke()
    }
}
//endregion
