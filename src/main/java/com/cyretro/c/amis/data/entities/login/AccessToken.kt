/*
 * Token payload read from the login response, with its expiry text.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class AccessToken {

    @SerializedName("Token") var token: String? = null
    /**
     * No annotation, so Gson matches the JSON key "TokenExpired" exactly.
     */
    var TokenExpired: String? = null
}
