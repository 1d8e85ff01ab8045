/*
 * Hands a page of posts from load-more to the fragment's processData, first setting the fragment's
 * isProcessingLoadMore flag.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

/**
 * Callback để xử lý khi load more posts.
 */
class LoadMoreCallback(private val fragment: GroupDetailFragment) : (ArrayList<PostEntity>?) -> Unit {
    override fun invoke(list: ArrayList<PostEntity>?) {
        fragment.onLoadMoreResult(list)
    }

    private fun GroupDetailFragment.onLoadMoreResult(list: ArrayList<PostEntity>?) {
        // Set before processData, so the flag is already true while the list, which may be null,
        // is processed.
        isProcessingLoadMore = true
        processData(list)
    }
}
