/*
 * Forwards a UserLogin result to one lambda: the response on success and null on failure, so a
 * failure looks the same as a null success.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.data.entities.login.UserLogin
import com.cyretro.c.amis.listener.ICallbackResponse

internal class UserLoginCallback(private val consumer: (UserLogin?) -> Unit) : ICallbackResponse<UserLogin> {

    override fun onSuccess(response: UserLogin?) {
        consumer.invoke(response)
    }

    override fun onFail(error: String?) {
        consumer.invoke(null)
    }
}
