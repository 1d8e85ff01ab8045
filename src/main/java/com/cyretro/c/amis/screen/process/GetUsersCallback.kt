/*
 * Adapts a plain function to the response callback, passing each successful user list, even a null
 * one, straight to it.
 */
package com.cyretro.c.amis.screen.process

import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class GetUsersCallback(private val consumer: (ArrayList<ProcessEmployee>?) -> Unit) :
    ICallbackResponse<ArrayList<ProcessEmployee>> {
    override fun onSuccess(response: ArrayList<ProcessEmployee>?) {
        consumer(response)
    }

    /**
     * Failures never reach the consumer.
     */
    override fun onFail(error: String?) {
    }
}
