/*
 * Gson model for one result entry: its payload, message and numeric sub-code.
 */
package com.cyretro.c.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName

data class Detail(
    @SerializedName("Data") val data: DataNewFeedProcess,
    @SerializedName("Message") val message: String,
    @SerializedName("SubCode") val subCode: Int
)
