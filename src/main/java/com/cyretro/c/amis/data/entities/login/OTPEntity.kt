/*
 * OTP verification body as a data class, giving equals, hashCode and copy.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

data class OTPEntity(
    @SerializedName("OTP")
    var OTP: String? = null,
    @SerializedName("UseAppAuthenticator")
    var useAppAuthenticator:Boolean? = false,
    @SerializedName("Remember")
    var Remember: Boolean? = null,
    @SerializedName("Token")
    var token: String? = null,
)
