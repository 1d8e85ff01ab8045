/*
 * Implements a Boolean response callback that takes no action on either success or failure.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.c.amis.listener.ICallbackResponse

class ClosePollCallback : ICallbackResponse<Boolean> {
    override fun onSuccess(response: Boolean?) {

    }

    override fun onFail(error: String?) {

    }
}
