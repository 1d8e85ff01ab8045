/*
 * Passes a newly added reply to the fragment's list update, the same path AddCommentListener uses,
 * but first marks the fragment as replying.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.process.ProcessComment

class AddReplyCommentListener(
    val fragment: ProcessDetailFragment,
    val entity: DataUploadFileEntity?
) : (ProcessComment?) -> Unit {
    fun onReplyCommentAdded(response: ProcessComment?) {
        // Set before the call, so the flag is already true when updateListAfterAddComment runs.
        fragment.isReplying = true
        fragment.updateListAfterAddComment(response, entity)
    }

    override fun invoke(response: ProcessComment?) {
        onReplyCommentAdded(response)
    }
}
