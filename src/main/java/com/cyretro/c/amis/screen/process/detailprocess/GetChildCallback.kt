/*
 * Turns a paged comment response into a list of non-null comments for one consumer, with no total
 * count.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse

class GetChildCallback(val successConsumer: (ArrayList<ProcessComment>) -> Unit) :
    ICallbackResponse<BaseListResponse<ProcessComment?>> {
    override fun onSuccess(response: BaseListResponse<ProcessComment?>?) {
        // A null response or page gives an empty list.
        successConsumer.invoke(ArrayList(response?.pageData?.filterNotNull() ?: emptyList()))
    }

    override fun onFail(error: String?) {
        // A failure delivers an empty list, the same as an empty result.
        successConsumer.invoke(arrayListOf())
    }
}
