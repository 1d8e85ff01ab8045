package com.cyretro.c.amis.screen.chat.entity

/**
 * Every field is nullable and defaults to null, so any of them may be absent.
 */
data class AttachmentChatEntity(
    var AttachmentExtension: String? = null,
    var AttachmentFileSize: Long?=null,
    var AttachmentID: Int?=null,
    var AttachmentName: String?=null,
    var AttachmentType: Int?=null,
    var ConversationID: String?=null,
    var CreatedBy: String?=null,
    var CreatedDate: String?=null,
    var FileID: String?=null,
    var ModifiedBy: String?=null,
    var ModifiedDate: String?=null,
    var TenantID: String?=null,
    var Creator: String?=null,
)
