package com.cyretro.c.amis.data.entities.gift

/**
 * Here PersonalNotificationTemplateID is an Int, while MessageEntity holds it as a String. The
 * thanks text is ContentCardThank here but ContentCardThanks in BirthdayCardEntity. Values moving
 * between these classes must be converted and mapped by name by hand.
 */
class MessageBirthDay(
    var PersonalNotificationTemplateID: Int? = null,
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
    var SenderEmail: String? = null,
    var State: Int? = null,
    var ContentCardWishes: String? = null,
    var ContentCardThank: String? = null,
    var PersonalNotificationTemplateOldID: Int? = null,
    var GreetingCardOldContent: String? = null,
    var IsSend: Boolean? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var EditVersion: String? = null,
    var OldData: String? = null,
    var PassWarningCode: String? = null
)
