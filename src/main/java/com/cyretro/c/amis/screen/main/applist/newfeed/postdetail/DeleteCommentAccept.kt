package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity

/**
 * On confirm, tags the comment with the current post's id, then asks the presenter to delete it.
 */
class DeleteCommentAccept(
    private val commentEntity: CommentItemEntity,
    private val this0: PostDetailActivity
) : DialogMessage.OnClickAccept {

    override fun onClickAccept() {
        commentEntity.postID = this0.mPostItem.postID
        commentEntity.postID = this0.mPostItem.postID
        this0.mPresenter.deleteComment(commentEntity)
    }
}
