/*
 * Gson maps the JSON key UserOptions to a nullable nested options object.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class CnBUserOption(
    @SerializedName("UserOptions") var userOptions: CnBUserOptionObject? = null
)
