/*
 * Gson-mapped holder for a single nullable string under the JSON key Token.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class TokenEntity {

    @SerializedName("Token")
    var token: String? = null

}
