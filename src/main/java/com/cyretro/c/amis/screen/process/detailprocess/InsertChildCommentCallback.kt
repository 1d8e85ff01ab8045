/*
 * Relays the comment returned by an insert call to one consumer, and passes null when the call
 * fails.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.listener.ICallbackResponse

class InsertChildCommentCallback(
    val successConsumer: (ProcessComment?) -> Unit
) : ICallbackResponse<ProcessComment> {
    override fun onFail(error: String?) {
        successConsumer.invoke(null)
    }

    override fun onSuccess(response: ProcessComment?) {
        // commentType is set to 1 before delivery, and a null response is passed on unchanged.
        response?.commentType = 1
        successConsumer.invoke(response)
    }
}
