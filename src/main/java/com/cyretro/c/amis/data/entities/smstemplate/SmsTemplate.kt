package com.cyretro.c.amis.data.entities.smstemplate

import java.util.Date

/**
 * Every property defaults to null, so any subset can be set after construction; unassigned Date
 * fields also stay null.
 */
class SmsTemplate(
    var TempateMessageID: Int? = null,
    var State: Int? = null,
    var TempateMessageType: Int? = null,
    var TempateMessageName: String? = null,
    var TempateMessageTypeName: String? = null,
    var TempateMessageContent: String? = null,
    var TenantID: String? = null,
    var CreatedBy: String? = null,
    var ModifiedBy: String? = null,
    var OldData: String? = null,
    var PassWarningCode: String? = null,
    var IsSystem: Boolean? = null,
    var AuthorID: String? = null,
    var CreatedDate: Date? = null,
    var ModifiedDate: Date? = null,
    var EditVersion: Date? = null
)
