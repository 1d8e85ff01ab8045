/*
 * Passes a newly added top-level comment response, which may be null, to the fragment's
 * updateListAfterAddComment together with the optional uploaded file entity.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.process.ProcessComment

class AddCommentListener(
    val fragment: ProcessDetailFragment,
    val entity: DataUploadFileEntity?
) :
    (ProcessComment?) -> Unit {

    fun onCommentAdded(response: ProcessComment?) {
        fragment.updateListAfterAddComment(response, entity)
    }

    override fun invoke(response: ProcessComment?) {
        onCommentAdded(response)
    }
}
