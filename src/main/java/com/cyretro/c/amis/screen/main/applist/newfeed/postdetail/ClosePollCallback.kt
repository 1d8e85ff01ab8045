/*
 * Accepts a Boolean request result and takes no action on either success or failure.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.listener.ICallbackResponse

internal class ClosePollCallback : ICallbackResponse<Boolean> {

    override fun onSuccess(response: Boolean?) {

    }

    override fun onFail(error: String?) {

    }
}
