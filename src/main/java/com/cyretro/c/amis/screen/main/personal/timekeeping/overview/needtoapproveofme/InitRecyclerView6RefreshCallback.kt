package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

class InitRecyclerView6RefreshCallback(private val fragment : TabNeedToApproveOfMeFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.getData()
    }
}
