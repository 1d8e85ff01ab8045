package com.cyretro.c.amis.data.entities.process

/**
 * entity lưu dữ liệu icon image
 */
data class IconProcessEntity(
    var FileName: String? = null,
    var IconType: Int? = null,
    var AttachmentID:String? = null,
)
