/*
 * Holds one SMS message template as exchanged in JSON through Gson, mapping the server's
 * capitalized keys to Kotlin properties. Every property is nullable and mutable, so absent keys
 * leave nulls and a caller can edit a template before serializing it again.
 */
package com.cyretro.c.amis.data.entities.smstemplate

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * OldData and PassWarningCode carry no SerializedName, so Gson uses their property names as the
 * JSON keys. How createdDate, modifiedDate and editVersion parse depends on the Gson instance's
 * date settings.
 */
class SmsTemplate(
    @SerializedName("TempateMessageID") var tempateMessageID: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TempateMessageType") var tempateMessageType: Int? = null,
    @SerializedName("TempateMessageName") var tempateMessageName: String? = null,
    @SerializedName("TempateMessageTypeName") var tempateMessageTypeName: String? = null,
    @SerializedName("TempateMessageContent") var tempateMessageContent: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    var OldData: String? = null,
    var PassWarningCode: String? = null,
    @SerializedName("IsSystem") var isSystem: Boolean? = null,
    @SerializedName("AuthorID") var authorID: String? = null,
    @SerializedName("CreatedDate") var createdDate: Date? = null,
    @SerializedName("ModifiedDate") var modifiedDate: Date? = null,
    @SerializedName("EditVersion") var editVersion: Date? = null
)
