/*
 * Reports an edit to the presenter's view in the same way as EditCommentCallback, except that the
 * second argument to updateCommentDone is true. The entity's body is changed in place before the
 * view gets it.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import android.text.TextUtils
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.listener.ICallbackResponse

internal class EditCommentReplyCallback(
    private val commentEntity: CommentItemEntity,
    private val presenter: PostDetailPresenter
) : ICallbackResponse<Boolean> {

    override fun onSuccess(response: Boolean?) {
        // Escapes HTML so the view gets display-safe text, e.g. "a<b" becomes "a&lt;b".
        commentEntity.body = TextUtils.htmlEncode(commentEntity.body ?: "")
        presenter.view.updateCommentDone(true, true, commentEntity)
    }

    override fun onFail(error: String?) {
        // Failure passes no entity, so the view receives only the two flags.
        presenter.view.updateCommentDone(false, true)
    }
}
