package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.ProcessComment

class   LoadChildCommentsCallback(
    val comment: ProcessComment,
    val fragment: ProcessDetailFragment,
    val position: Int
) : (java.util.ArrayList<ProcessComment>) -> Unit {
    /**
     * Each page is inserted at index 0. If commentChilds is null the page is dropped, but
     * childPaging still advances.
     */
    override fun invoke(commentChilds: ArrayList<ProcessComment>) {
        // Increment the child paging index
        comment.childPaging = comment.childPaging + 1

        // Add new comments to the beginning of the comment's childList
        comment.commentChilds?.addAll(0, commentChilds)

        // Notify adapter about the change in item at the given position
        fragment.adapterActivity.notifyItemChanged(position)
    }
}
