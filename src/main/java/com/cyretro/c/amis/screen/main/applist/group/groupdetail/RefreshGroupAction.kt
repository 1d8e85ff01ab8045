package com.cyretro.c.amis.screen.main.applist.group.groupdetail

/**
 * Action để refresh toàn bộ group data.
 */
class RefreshGroupAction(private val fragment: GroupDetailFragment) : () -> Unit {
    /**
     * Behaves the same as RefreshDataAction; both call the fragment's refreshData.
     */
    override fun invoke() {
        fragment.refreshGroupData()
    }

    private fun GroupDetailFragment.refreshGroupData() {
        refreshData()
    }
}
