/*
 * Reports a comment edit to the presenter's view: success sends the HTML-escaped entity back,
 * while failure sends only the flags.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import android.text.TextUtils
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.listener.ICallbackResponse

internal class EditCommentCallback(
    private val commentEntity: CommentItemEntity,
    private val presenter: PostDetailPresenter
) : ICallbackResponse<Boolean> {

    override fun onSuccess(response: Boolean?) {
        // A null body is stored as an empty string, and "a&b" becomes "a&amp;b".
        commentEntity.body = TextUtils.htmlEncode(commentEntity.body ?: "")
        // The second flag is false here, while EditCommentReplyCallback passes true.
        presenter.view.updateCommentDone(true, false, commentEntity)
    }

    override fun onFail(error: String?) {
        presenter.view.updateCommentDone(false, false)
    }
}
