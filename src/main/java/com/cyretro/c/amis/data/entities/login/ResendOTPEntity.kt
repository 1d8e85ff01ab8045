/*
 * Gson-mapped pair of a token and a numeric send type, both nullable.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class ResendOTPEntity {
    @SerializedName("Token")
    var token: String? = null

    @SerializedName("SendType")
    var sendType: Int? = null
}
