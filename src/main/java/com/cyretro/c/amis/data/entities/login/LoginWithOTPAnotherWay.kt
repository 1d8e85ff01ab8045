/*
 * Alternative OTP login data: the token plus the email, phone and authenticator-app details.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class LoginWithOTPAnotherWay {
    @SerializedName("AccessToken")
    var accessToken: AccessToken? = null

    @SerializedName("Email")
    var email: String? = null

    /**
     * Null when the key is absent, as distinct from false.
     */
    @SerializedName("HasAuthenticatorApp")
    var hasAuthenticatorApp: Boolean? = null

    @SerializedName("PhoneNumber")
    var phoneNumber: String? = null

}
