/*
 * Callable with no arguments; each invocation asks the held fragment to fetch its data again.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

class LeaveApplicationLoadDataCallback(private val fragment: TabNeedToApproveOfMeFragment) :
    () -> Unit {
    override fun invoke() {
        loadData()
    }

    private fun loadData() {
        fragment.getData()
    }
}
