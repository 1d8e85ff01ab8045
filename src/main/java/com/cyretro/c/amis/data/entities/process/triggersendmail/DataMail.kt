/*
 * One Gson-mapped mail with recipients, title, content and chat-upload attachments.
 */
package com.cyretro.c.amis.data.entities.process.triggersendmail

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

/**
 * Content and listAttachment have no defaults; TitleEmail and isSelect are keyed by their property
 * names.
 */
data class DataMail(
        @SerializedName("CC") var cc: ArrayList<String>? = null,
        @SerializedName("Content") val content: String,
        @SerializedName("ListAttachment") var listAttachment: ArrayList<UploadFileChatEntity>,
        @SerializedName("Title") var title: String? = null,
        var TitleEmail: String? = null,
        @SerializedName("To") var to: ArrayList<String>? = null,
        var isSelect: Boolean? = null,
)
