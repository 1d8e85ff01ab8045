/*
 * Turns an ICallbackResponse of Boolean into one function call: success passes the response
 * through, failure passes null and drops the error.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.listener.ICallbackResponse

class UpdateChildCommentCallback(val successConsumer:(Boolean?)->Unit) :
    ICallbackResponse<Boolean> {
    override fun onFail(error: String?) {
        successConsumer.invoke(null)
    }

    override fun onSuccess(response: Boolean?) {
        successConsumer.invoke(response)
    }

}
