/*
 * Re-fetches the host fragment's person record over gRPC, with nothing further to run once that
 * fetch finishes.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp

internal class RefreshPersonCallback(private val fragment: TimeKeepingOnAppFragment) : () -> Unit {
    override fun invoke() {
        fragment.getPersonGrpc(EmptyResultCallback)
    }
}
