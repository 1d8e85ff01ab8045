/*
 * Runs when the user confirms deleting a comment. It asks the presenter to delete the comment,
 * then updates the local list at once without waiting for a result. A top-level comment
 * (parentCommentID null) is removed as its own row. A reply is removed from its parent's
 * commentChilds, and the parent row is redrawn.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.customview.dialogs.DialogConfirmDelete
import com.cyretro.c.amis.data.entities.process.ProcessComment

class DeleteCommentAccept(
    val processComment: ProcessComment,
    val fragment: ProcessDetailFragment
) : DialogConfirmDelete.OnClickAccept{
    override fun onClickAccept() {
        if (processComment.parentCommentID == null) {
            // A null commentID is sent as an empty string.
            fragment.mPresenter.deleteComment(processComment.commentID ?: "")
        } else {
            fragment.mPresenter.deleteChildComment(processComment.parentCommentID?:"", processComment.commentID, )
        }

        if (processComment.parentCommentID == null) {
            fragment.allActivityList.indexOfFirst {
               it is ProcessComment && it.commentID == processComment.commentID
            }.let {
                // The row is removed and the adapter is notified with the same index, so adapter
                // positions stay aligned with allActivityList.
                fragment.allActivityList.removeAt(it)
                fragment.adapterActivity.notifyItemRemoved(it)
            }
        } else {
            // Throws NoSuchElementException when the parent comment is not in the list
            val parentComment = fragment.allActivityList.first {
                it is ProcessComment && it.commentID == processComment.parentCommentID
                } as ProcessComment

            val parentCommentIndex = fragment.allActivityList.indexOf(parentComment)

            parentComment.commentChilds?.removeIf {
                 it.commentID == processComment.commentID

            }

            // The count goes down by one even if removeIf matched nothing. A count of 3 becomes 2,
            // and a null count becomes -1.
            parentComment.totalCommentChild =
                (parentComment.totalCommentChild ?: 0) - 1
            fragment.adapterActivity.notifyItemChanged(parentCommentIndex)
        }
    }

}
