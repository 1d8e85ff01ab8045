package com.cyretro.c.amis.data.entities.smstemplate

/**
 * Properties are read-only, so values come only from the constructor.
 */
class SmsType(
    val TempateMessageTypeID: Int? = null,
    val TempateMessageType: Int? = null,
    val TempateMessageTypeName: String? = null
)
