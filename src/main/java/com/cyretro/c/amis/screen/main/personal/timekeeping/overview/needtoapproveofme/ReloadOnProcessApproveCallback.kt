/*
 * A function object that reloads the need-to-approve tab by calling its getData each time it is
 * invoked.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

internal class ReloadOnProcessApproveCallback (private val fragment: TabNeedToApproveOfMeFragment) :
    () -> Unit {
    override fun invoke() {
        reloadData()
    }

    private fun reloadData() {
        fragment.getData()
    }
}
