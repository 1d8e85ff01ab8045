/*
 * Merges a fetched page of child comments into a parent comment's display list and keeps that list
 * ordered by posted time. Every path calls loadMoreListChildCommentDone with the parent entity,
 * passing true on success and false on failure.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.listener.ICallbackResponse

internal class LoadMoreChildCommentCallback(
    private val commentEntity: CommentItemEntity,
    private val presenter: PostDetailPresenter,
) : ICallbackResponse<ArrayList<CommentItemEntity>> {

    override fun onSuccess(response: ArrayList<CommentItemEntity>?) {
        // A null or empty page adds nothing, but the view is still notified.
        if (response.isNullOrEmpty()) {
            presenter.view.loadMoreListChildCommentDone(true, commentEntity)
            return
        }
        // The new page goes after the entries already shown, and nothing checks for duplicates.
        // The sort below then reorders the whole list.
        commentEntity.listCommentChildDisplay.addAll(response)
        // The list is sorted only when it has two or more entries. compareValues puts null first,
        // so any entry whose parsed date is null comes before every dated one. Entries with equal
        // times keep their order.
        if (commentEntity.listCommentChildDisplay.size > 1) {
            // Order child comments by their posted time, oldest first
            commentEntity.listCommentChildDisplay.sortWith { val1, val2 ->
                compareValues(
                    DateTimeUtil.getDateFromString(
                        val1?.postedDate,
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                    )?.time,
                    DateTimeUtil.getDateFromString(
                        val2?.postedDate,
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                    )?.time
                )
            }
        }
        presenter.view.loadMoreListChildCommentDone(true, commentEntity)
    }

    override fun onFail(error: String?) {
        // On failure the list is left unchanged, but the parent entity is still passed back.
        presenter.view.loadMoreListChildCommentDone(false, commentEntity)
    }
}
