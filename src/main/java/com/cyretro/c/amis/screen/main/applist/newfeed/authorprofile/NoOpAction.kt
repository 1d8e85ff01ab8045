package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

/**
 * Stands in where a () -> Unit is required but no work should happen.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
        // Không làm gì cả
    }
}
