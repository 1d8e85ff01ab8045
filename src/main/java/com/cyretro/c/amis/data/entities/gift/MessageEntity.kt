package com.cyretro.c.amis.data.entities.gift

/**
 * PersonalNotificationTemplateID is a String here but an Int in MessageBirthDay, so converting
 * between them needs parsing.
 */
class MessageEntity(
    var PersonalNotificationTemplateID: String? = null,
    var PersonalNotificationTemplateType: Int? = null,
    var ActionType: Int? = null,
    var NotificationID: String? = null,
    var ExpireDate: String? = null,
    var GreetingCardType: Int? = null,
    var GreetingCardContent: String? = null,
    var ReceiverID: String? = null,
    var ReceiverName: String? = null,
    var ReceiverEmail: String? = null,
    var SenderID: String? = null,
    var SenderName: String? = null,
    var SenderEmail: String? = null
)
