/*
 * Holds access and refresh tokens that Gson fills from JSON.
 */
package com.cyretro.c.amis.data

import com.google.gson.annotations.SerializedName

class MisaIdToken {
    @SerializedName("AccessToken") var accessToken: String? = null
    @SerializedName("RefreshToken") var refreshToken: String? = null
}
