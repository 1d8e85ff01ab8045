package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class LoginWithOTPAnotherWay {
    @SerializedName("AccessToken")
    var AccessToken: AccessToken? = null

    @SerializedName("Email")
    var Email: String? = null

    /**
     * Stays null, not false, when the response omits this key.
     */
    @SerializedName("HasAuthenticatorApp")
    var HasAuthenticatorApp: Boolean? = null

    @SerializedName("PhoneNumber")
    var PhoneNumber: String? = null

}
