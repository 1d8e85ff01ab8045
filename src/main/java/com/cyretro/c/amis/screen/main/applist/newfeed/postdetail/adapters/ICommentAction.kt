/*
 * Declares the callbacks a comment list raises for taps, long presses, reactions, replies, profile
 * views and image opens. Most of them receive the comment involved.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.adapters

import android.view.View
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity

interface ICommentAction {

    fun clickReactionIcon(commentEntity: CommentItemEntity)

    fun viewMoreChildComment(commentEntity: CommentItemEntity)

    fun viewUserInfo(commentEntity: CommentItemEntity)

    fun longClickItem(commentEntity: CommentItemEntity)

    fun clickItem(commentEntity: CommentItemEntity)

    /**
     * Unlike the other callbacks, this one also receives the pressed view.
     */
    fun longClickReaction(commentEntity: CommentItemEntity, view: View)

    fun clickReaction(commentEntity: CommentItemEntity)

    fun replyComment(commentEntity: CommentItemEntity)

    /**
     * Receives only the image string, which may be null, rather than the comment.
     */
    fun onCommentImageClick(commentImage: String?)
}
