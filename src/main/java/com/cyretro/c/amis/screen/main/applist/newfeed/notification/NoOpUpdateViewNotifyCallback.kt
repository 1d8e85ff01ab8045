/*
 * Callback that receives both success and failure results and does nothing with either.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification

import com.cyretro.c.amis.listener.ICallbackResponse

class NoOpUpdateViewNotifyCallback :
    ICallbackResponse<Any> {
    override fun onSuccess(response: Any?) {

    }

    override fun onFail(error: String?) {

    }
}
