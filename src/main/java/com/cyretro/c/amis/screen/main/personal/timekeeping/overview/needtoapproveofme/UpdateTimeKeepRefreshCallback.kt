/*
 * Function value that reloads the approval tab through getData every time it is invoked.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

class UpdateTimeKeepRefreshCallback(private val fragment : TabNeedToApproveOfMeFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.getData()
    }
}
