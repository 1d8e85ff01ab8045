package com.cyretro.c.amis.screen.main.applist.group.groupdetail

/**
 * Action không làm gì.
 */
object NoOpAction : () -> Unit {
    /**
     * Shared single instance for callers that must pass an action but need none.
     */
    override fun invoke() {
        // Không làm gì
    }
}
