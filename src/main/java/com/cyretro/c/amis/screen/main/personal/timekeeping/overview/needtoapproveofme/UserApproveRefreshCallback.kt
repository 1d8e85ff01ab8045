package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

class UserApproveRefreshCallback(private val fragment: TabNeedToApproveOfMeFragment) :
    () -> Unit {
    /**
     * Invoked after an approval; it makes the held fragment fetch its data again through getData.
     */
    override fun invoke() {
        loadData()
    }

    private fun loadData() {
        fragment.getData()
    }
}
