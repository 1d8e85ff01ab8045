package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

/**
 * entity lưu dữ liệu icon image
 */
data class IconProcessEntity(
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("IconType") var iconType: Int? = null,
    @SerializedName("AttachmentID") var attachmentID:String? = null,
)
