/*
 * Accept handler for a delete-post confirmation dialog that passes the post's ID to the fragment's
 * presenter for deletion.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

/**
 * Confirm dialog để delete post.
 */
class DeletePostConfirm(
    private val fragment: GroupDetailFragment,
    private val entity: PostEntity
) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.deletePost(entity)
    }

    private fun GroupDetailFragment.deletePost(entity: PostEntity) {
        // No adapter update happens here, unlike ClosePollConfirm.
        mPresenter.deletePost(entity.postID)
    }
}
