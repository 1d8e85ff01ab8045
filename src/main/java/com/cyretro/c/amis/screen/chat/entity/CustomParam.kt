/*
 * Maps the JSON keys Conv_ID and Type onto nullable Gson-filled properties.
 */
package com.cyretro.c.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

data class CustomParam(
    @SerializedName("Conv_ID") var conv_ID : String? = null,
    @SerializedName("Type") var type:  Int? = null,
)
