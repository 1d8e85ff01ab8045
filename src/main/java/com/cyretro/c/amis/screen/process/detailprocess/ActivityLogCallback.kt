/*
 * Turns a paged comment response into a list and a total count, and hands both to one consumer
 * whether the call succeeds or fails.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse

class ActivityLogCallback(val successConsumer: (ArrayList<ProcessComment>, totalComment: Int) -> Unit) :
    ICallbackResponse<BaseListResponse<ProcessComment?>> {
    override fun onSuccess(response: BaseListResponse<ProcessComment?>?) {
        // Null entries are dropped, and a missing response or page gives an empty list with a
        // total of 0.
        successConsumer.invoke(ArrayList(response?.pageData?.filterNotNull() ?: emptyList()), response?.total ?: 0)
    }

    override fun onFail(error: String?) {
        // A failure reaches the consumer exactly like an empty result.
        successConsumer.invoke(arrayListOf(), 0)

    }
}
