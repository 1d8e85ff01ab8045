/*
 * Gson model of a birthday notification record carrying template, greeting card, receiver, sender,
 * state and audit fields. Every parameter has a default, so Kotlin emits a no-argument
 * constructor, and keys missing from the JSON are left null.
 */
package com.cyretro.c.amis.data.entities.gift

import com.google.gson.annotations.SerializedName

class MessageBirthDay(
    @SerializedName("PersonalNotificationTemplateID") var personalNotificationTemplateID: Int? = null,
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
    @SerializedName("SenderEmail") var senderEmail: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("ContentCardWishes") var contentCardWishes: String? = null,
    @SerializedName("ContentCardThank") var contentCardThank: String? = null,
    var PersonalNotificationTemplateOldID: Int? = null,
    var GreetingCardOldContent: String? = null,
    var IsSend: Boolean? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    var OldData: String? = null,
    var PassWarningCode: String? = null
)
