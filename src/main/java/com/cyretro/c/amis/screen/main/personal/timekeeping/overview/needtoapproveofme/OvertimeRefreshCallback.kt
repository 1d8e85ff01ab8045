/*
 * Lets the fragment's getData reload be passed wherever a no-argument function is expected.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

class OvertimeRefreshCallback(private val fragment : TabNeedToApproveOfMeFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.getData()
    }
}
