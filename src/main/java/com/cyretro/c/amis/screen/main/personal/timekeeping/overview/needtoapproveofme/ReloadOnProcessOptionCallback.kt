/*
 * A function object that makes the need-to-approve tab fetch its data again through getData on
 * every invocation.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

internal class ReloadOnProcessOptionCallback(private val fragment: TabNeedToApproveOfMeFragment) :
    () -> Unit {
    override fun invoke() {
        reloadData()
    }

    private fun reloadData() {
        fragment.getData()
    }
}
