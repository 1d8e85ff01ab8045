/*
 * Accepts a result of any type and ignores both success and failure.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.listener.ICallbackResponse

class InsertPostLikeCallback : ICallbackResponse<Any> {
    override fun onSuccess(response: Any?) {
    }

    override fun onFail(error: String?) {
    }

}
