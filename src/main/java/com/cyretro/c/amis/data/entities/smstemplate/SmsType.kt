/*
 * Describes one SMS template type read through Gson; each read-only property stays null when its
 * key is absent.
 */
package com.cyretro.c.amis.data.entities.smstemplate

import com.google.gson.annotations.SerializedName

class SmsType(
    @SerializedName("TempateMessageTypeID") val tempateMessageTypeID: Int? = null,
    @SerializedName("TempateMessageType") val tempateMessageType: Int? = null,
    @SerializedName("TempateMessageTypeName") val tempateMessageTypeName: String? = null
)
