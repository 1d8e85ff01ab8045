/*
 * Receives the outcome of a login request; the two-factor hooks have empty default bodies, so
 * implementers may skip them.
 */
package com.cyretro.c.amis.screen.login

import com.cyretro.c.amis.data.entities.login.LoginObject
import com.cyretro.c.amis.data.entities.login.LoginResponse

interface ILoginCallback {
    fun loginSuccess(hasTenant: Boolean, responseLogin: LoginResponse)
    fun loginError(error: String)
    fun onFinish()

    fun onTwoFactorAuth(login: LoginObject) {}
    fun onErrorTwoFactorAuth(subCode: String?, errorCode: Int?){}
}
