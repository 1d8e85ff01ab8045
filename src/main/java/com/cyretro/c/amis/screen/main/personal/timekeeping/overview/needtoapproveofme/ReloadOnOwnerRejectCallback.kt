/*
 * A () -> Unit whose every invocation simply calls getData on the held fragment.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

class ReloadOnOwnerRejectCallback constructor(private val fragment: TabNeedToApproveOfMeFragment)
    : () -> Unit {
    override fun invoke() {
        reloadData()
    }

    private fun reloadData(){
        fragment.getData()
    }
}
