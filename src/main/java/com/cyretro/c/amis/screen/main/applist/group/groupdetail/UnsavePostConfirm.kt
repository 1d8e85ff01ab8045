/*
 * Accept handler for an unsave-post confirmation dialog, sending the post's ID to the fragment's
 * presenter.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

/**
 * Confirm dialog để unsave post.
 */
class UnsavePostConfirm(
    private val fragment: GroupDetailFragment,
    private val entity: PostEntity
) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.unsavePost(entity)
    }

    private fun GroupDetailFragment.unsavePost(entity: PostEntity) {
        // A null postID is sent as 0 instead of being skipped.
        mPresenter.unSavePost(entity.postID ?: 0)
    }
}
