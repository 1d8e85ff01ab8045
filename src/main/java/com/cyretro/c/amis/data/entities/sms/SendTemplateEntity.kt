/*
 * Read-only Gson model of one message template record, carrying its content, name, numeric type
 * and state plus tenant and audit fields; each property is nullable with a null default, so absent
 * keys decode as null.
 */
package com.cyretro.c.amis.data.entities.sms

import com.google.gson.annotations.SerializedName

/**
 * OldData and PassWarningCode have no annotation, so Gson matches them by their own names; Any?
 * fields take whatever JSON shape arrives, such as a map, list, string or a number read as Double.
 */
data class SendTemplateEntity (
    @SerializedName("AuthorID") val authorID: Any? = null,

    @SerializedName("CreatedBy") val createdBy: Any? = null,

    @SerializedName("CreatedDate") val createdDate: String? = null,

    @SerializedName("EditVersion") val editVersion: String? = null,

    @SerializedName("IsSystem") val isSystem: Boolean? = null,

    @SerializedName("ModifiedBy") val modifiedBy: Any? = null,

    @SerializedName("ModifiedDate") val modifiedDate: String? = null,

    val OldData: Any? = null,

    val PassWarningCode: Any? = null,

    @SerializedName("State") val state: Int? = null,

    @SerializedName("TempateMessageContent") val tempateMessageContent: String? = null,

    @SerializedName("TempateMessageID") val tempateMessageID: Int? = null,

    @SerializedName("TempateMessageName") val tempateMessageName: String? = null,

    @SerializedName("TempateMessageType") val tempateMessageType: Int? = null,

    @SerializedName("TempateMessageTypeName") val tempateMessageTypeName: String? = null,

    @SerializedName("TenantID") val tenantID: String? = null
)
