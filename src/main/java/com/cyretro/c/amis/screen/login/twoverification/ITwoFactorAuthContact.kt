/*
 * Defines the contract between the two-factor login presenter and its view. The presenter handles
 * OTP login, tenant login, resending a code and fetching the other verification channels. The view
 * receives each result through a success or error callback.
 */
package com.cyretro.c.amis.screen.login.twoverification

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.login.ListTenantItem
import com.cyretro.c.amis.data.entities.login.LoginObject
import com.cyretro.c.amis.data.entities.login.LoginResponse
import com.cyretro.c.amis.data.entities.login.LoginWithOTPAnotherWay
import com.cyretro.c.amis.data.entities.login.OTPEntity
import com.cyretro.c.amis.data.entities.login.RequestTenantLogin
import com.cyretro.c.amis.data.entities.login.ResendOTPEntity
import com.cyretro.c.amis.data.entities.login.TokenEntity

interface ITwoFactorAuthContact {
    interface ITwoFactorAuthPresenter : IBasePresenter {
        fun onLoginWithOTP(login: LoginObject, body: OTPEntity)
        /**
         * callBackFail defaults to null, so callers may leave it out.
         */
        fun loginWithTenant(
            requestTenantLogin: RequestTenantLogin,
            ternant: ListTenantItem,
            callBackFail: (() -> Unit)? = null
        )

        fun resendOTP(body: ResendOTPEntity)
        fun loginWithOTPAnotherWay(body: TokenEntity)
    }

    interface ITwoFactorAuthView : IBaseView {
        /**
         * Has an empty default body, so implementers need not override it.
         */
        fun onSuccessLogin(hasTenant: Boolean, login: LoginResponse){
        }

        fun loginTernantSuccess()
        fun onErrorTwoFactorAuth(subCode: String?, errorCode: Int?)
        fun onFail(error: String?)
        /**
         * The response is nullable, matching the nullable data that
         * DialogTwoStepVerification.newInstance accepts.
         */
        fun onSuccessLoginWithOTPAnotherWay(response: LoginWithOTPAnotherWay?)
    }


}
