/*
 * Deferred action that redraws one post row in the fragment's adapter, skipping positions that no
 * longer exist.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

/**
 * Action để refresh một post item cụ thể.
 */
class PostItemRefresher(
    private val position: Int,
    private val fragment: GroupDetailFragment
) : () -> Unit {
    override fun invoke() {
        fragment.refreshPostItem(position)
    }

    private fun GroupDetailFragment.refreshPostItem(position: Int) {
        // For example, position 5 with 5 items is skipped.
        if (position < adapter.itemCount)
            adapter.notifyItemChanged(position)
    }
}
