/*
 * Applies a successful child-comment edit to the fragment's list. Any other result, false or null,
 * leaves the list unchanged.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.util.Log
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import kotlin.jvm.internal.Ref

class EditChildCommentListener (
    val fragment: ProcessDetailFragment,
    val contentRef: Ref.ObjectRef<String>,
    val entity: DataUploadFileEntity?
) : (Boolean?) -> Unit {
    fun onChildCommentEdited(result: Boolean?) {
        if (result == true) {
            Log.d("devtag", "sửa cmt con thành công")
            // contentRef.element and the fragment's processCommentId and parentCommentId are read
            // only when the result arrives, so the values stored at that moment are used.
            fragment.updateListAfterEditComment(
                content = contentRef.element,
                commentID = fragment.processCommentId,
                parentCommentID = fragment.parentCommentId,
                uploadedFile = entity
            )
        }
    }

    override fun invoke(result: Boolean?) {
        onChildCommentEdited(result)
    }
}
