/*
 * Deletes a comment on click through the fragment's presenter; a null commentID throws at the
 * `!!`.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.view.View

import com.cyretro.c.amis.data.entities.process.ProcessComment

class DeleteCommentClickListener(private val comment: ProcessComment,private val fragment: ProcessDetailFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.mPresenter.deleteComment(comment.commentID!!)
    }
}
