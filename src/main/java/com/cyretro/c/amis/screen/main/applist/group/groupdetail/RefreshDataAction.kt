/*
 * Wraps the fragment's refreshData as a no-argument action, so it can be passed where a callback
 * is expected.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

/**
 * Action để refresh data.
 */
class RefreshDataAction(private val fragment: GroupDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshGroupData()
    }

    private fun GroupDetailFragment.refreshGroupData() {
        refreshData()
    }
}
