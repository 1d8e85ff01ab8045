package com.cyretro.c.amis.customview.recycleviews

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Asks for the next page when the list is scrolled to within visibleThreshold rows of its end,
 * once per page, until isLastPage is set.
 */
abstract class ExtRecyclerViewEndlessScrollListener(
    private val layoutManager: RecyclerView.LayoutManager,
    private val visibleThreshold: Int = 5
) : RecyclerView.OnScrollListener() {
    private var currentPage = 1
    var isLoading = false
    var isLastPage = false

    abstract fun onLoadMore(page: Int)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0 || isLoading || isLastPage) return
        val lastVisible = when (layoutManager) {
            is StaggeredGridLayoutManager -> layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: 0
            is GridLayoutManager -> layoutManager.findLastVisibleItemPosition()
            is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
            else -> 0
        }
        if (lastVisible + visibleThreshold >= layoutManager.itemCount) {
            currentPage++
            isLoading = true
            onLoadMore(currentPage)
        }
    }

    /** Starts again from the first page, as after a refresh. */
    fun resetState() {
        currentPage = 1
        isLoading = false
        isLastPage = false
    }
}
