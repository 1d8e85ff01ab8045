/*
 * Implements a callback for any response type that takes no action on success or failure.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.c.amis.listener.ICallbackResponse

class InsertPostLikeCallback : ICallbackResponse<Any> {
    override fun onSuccess(response: Any?) {

    }

    override fun onFail(error: String?) {

    }
}
