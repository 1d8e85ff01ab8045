/*
 * Describes an icon by attachment ID, file name and integer type, each declared non-null and bound
 * to capitalised Gson keys.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class Icon(
    @SerializedName("AttachmentID") val attachmentID: String,
    @SerializedName("FileName") val fileName: String,
    @SerializedName("IconType") val iconType: Int,
)
