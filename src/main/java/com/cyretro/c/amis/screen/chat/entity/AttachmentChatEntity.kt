/*
 * Holds one chat attachment record as Gson reads it from JSON. Every property is nullable and
 * defaults to null, so missing keys stay null and a no-argument instance can be built.
 */
package com.cyretro.c.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

data class AttachmentChatEntity(
    var AttachmentExtension: String? = null,
    @SerializedName("AttachmentFileSize") var attachmentFileSize: Long?=null,
    var AttachmentID: Int?=null,
    @SerializedName("AttachmentName") var attachmentName: String?=null,
    var AttachmentType: Int?=null,
    var ConversationID: String?=null,
    @SerializedName("CreatedBy") var createdBy: String?=null,
    var CreatedDate: String?=null,
    @SerializedName("FileID") var fileID: String?=null,
    var ModifiedBy: String?=null,
    var ModifiedDate: String?=null,
    var TenantID: String?=null,
    @SerializedName("Creator") var creator: String?=null,
)
