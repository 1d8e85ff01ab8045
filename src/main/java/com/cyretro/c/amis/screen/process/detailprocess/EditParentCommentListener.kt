/*
 * Applies a successful parent-comment edit to the fragment's list through
 * updateListAfterEditComment. It passes the fragment's current comment and parent IDs, the edited
 * text and the optional uploaded file.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.util.Log
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import kotlin.jvm.internal.Ref

class EditParentCommentListener(
    val fragment: ProcessDetailFragment,
    val contentRef: Ref.ObjectRef<String>,
    val entity: DataUploadFileEntity?
) : (Boolean?) -> Unit {
    fun onParentCommentEdited(result: Boolean?) {
        // Only an explicit true triggers the update. A false or null result does nothing.
        if (result == true) {
            Log.d("devtag", "sửa cmt cha thành công")
            // contentRef.element is read at callback time, so it holds the value stored after
            // construction.
            fragment.updateListAfterEditComment(
                content = contentRef.element,
                commentID = fragment.processCommentId,
                parentCommentID = fragment.parentCommentId,
                uploadedFile = entity
            )
        }
    }

    override fun invoke(result: Boolean?) {
        onParentCommentEdited(result)
    }
}
