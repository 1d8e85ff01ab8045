/*
 * Accept handler for the delete-comment confirmation dialog: it stamps the comment with the open
 * post's ID, then passes it to the activity's presenter for deletion.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity

class DeleteCommentAccept(
    private val commentEntity: CommentItemEntity,
    private val activity: PostDetailActivity
) : DialogMessage.OnClickAccept {

    override fun onClickAccept() {
        commentEntity.postID = activity.mPostItem.postID
        commentEntity.postID = activity.mPostItem.postID
        activity.mPresenter.deleteComment(commentEntity)
    }
}
