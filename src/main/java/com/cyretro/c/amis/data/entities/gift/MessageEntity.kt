/*
 * Gson model with the first thirteen fields of MessageBirthDay, under the same JSON keys and in
 * the same order, without the state, wish and thank text, or audit fields.
 */
package com.cyretro.c.amis.data.entities.gift

import com.google.gson.annotations.SerializedName

class MessageEntity(
    @SerializedName("PersonalNotificationTemplateID") var personalNotificationTemplateID: String? = null,
    var PersonalNotificationTemplateType: Int? = null,
    @SerializedName("ActionType") var actionType: Int? = null,
    @SerializedName("NotificationID") var notificationID: String? = null,
    @SerializedName("ExpireDate") var expireDate: String? = null,
    @SerializedName("GreetingCardType") var greetingCardType: Int? = null,
    var GreetingCardContent: String? = null,
    var ReceiverID: String? = null,
    @SerializedName("ReceiverName") var receiverName: String? = null,
    var ReceiverEmail: String? = null,
    @SerializedName("SenderID") var senderID: String? = null,
    @SerializedName("SenderName") var senderName: String? = null,
    @SerializedName("SenderEmail") var senderEmail: String? = null
)
