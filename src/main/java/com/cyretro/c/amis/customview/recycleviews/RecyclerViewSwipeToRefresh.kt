package com.cyretro.c.amis.customview.recycleviews

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Enables the refresh layout only while the list cannot scroll further up, that is, while it is at
 * its top. The check runs only on scroll events.
 */
class RecyclerViewSwipeToRefresh(private val refreshLayout: SwipeRefreshLayout) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        refreshLayout.isEnabled = !recyclerView.canScrollVertically(DIRECTION_UP)
    }
    companion object {
        /**
         * A negative direction asks canScrollVertically about scrolling toward the top.
         */
        private const val DIRECTION_UP = -1
    }
}
