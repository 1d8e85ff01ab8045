/*
 * Pair of access and refresh token strings parsed by Gson.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class MisaIdToken {
    @SerializedName("AccessToken") var accessToken: String? = null
    @SerializedName("RefreshToken") var refreshToken: String? = null


}
