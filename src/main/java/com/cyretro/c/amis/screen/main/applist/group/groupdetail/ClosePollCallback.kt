/*
 * Accepts a Boolean callback result and does nothing on either success or failure.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.listener.ICallbackResponse

class ClosePollCallback : ICallbackResponse<Boolean> {
    override fun onSuccess(response: Boolean?) {

    }

    override fun onFail(error: String?) {
    }
}
