package com.cyretro.c.amis.data.entities.process.triggersendmail

import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

/**
 * Content and ListAttachment have no defaults; every other field may stay null.
 */
data class DataMail(
        var CC: ArrayList<String>? = null,
        val Content: String,
        var ListAttachment: ArrayList<UploadFileChatEntity>,
        var Title: String? = null,
        var TitleEmail: String? = null,
        var To: ArrayList<String>? = null,
        var isSelect: Boolean? = null,
)
