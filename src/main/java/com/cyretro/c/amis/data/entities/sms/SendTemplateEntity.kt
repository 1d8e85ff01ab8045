package com.cyretro.c.amis.data.entities.sms

/**
 * Every field defaults to null; Any? fields hold untyped values, and dates stay unparsed strings.
 */
data class SendTemplateEntity (
    val AuthorID: Any? = null,

    val CreatedBy: Any? = null,

    val CreatedDate: String? = null,

    val EditVersion: String? = null,

    val IsSystem: Boolean? = null,

    val ModifiedBy: Any? = null,

    val ModifiedDate: String? = null,

    val OldData: Any? = null,

    val PassWarningCode: Any? = null,

    val State: Int? = null,

    val TempateMessageContent: String? = null,

    val TempateMessageID: Int? = null,

    val TempateMessageName: String? = null,

    val TempateMessageType: Int? = null,

    val TempateMessageTypeName: String? = null,

    val TenantID: String? = null
)
