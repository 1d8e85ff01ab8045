/*
 * Describes one process-execution row from the PageData list: identifiers, titles, creator and
 * group, status flags, and lists of Executor and ExpiredTime entries, all read by Gson through the
 * SerializedName keys.
 */
package com.cyretro.c.amis.screen.process.data.model

import com.google.gson.annotations.SerializedName

/**
 * Dates, IDs and RowIndex stay as strings exactly as sent, while Status and IsView are nullable
 * Ints. Every parameter has a default, so Kotlin gives the class a no-argument constructor and
 * Gson leaves absent keys at null or an empty list.
 */
data class PageData(
    @SerializedName("ProcessExecutionID") val processExecutionID: Int? = null,
    @SerializedName("ProcessExecutionCode") val processExecutionCode: String? = null,
    @SerializedName("ProcessExecutionTitle") val processExecutionTitle: String? = null,
    @SerializedName("ProcessName") val processName: String? = null,
    @SerializedName("PublishDate") val publishDate: String? = null,
    @SerializedName("Status") val status: Int? = null,
    @SerializedName("CreatorID") val creatorID: String? = null,
    @SerializedName("CreatorName") val creatorName: String? = null,
    @SerializedName("CreatorOrgID") val creatorOrgID: String? = null,
    @SerializedName("ProcessGroupName") val processGroupName: String? = null,
    @SerializedName("ProcessGroupID") val processGroupID: String? = null,
    @SerializedName("Executor") val executor: ArrayList<Executor> = arrayListOf(),
    @SerializedName("ExpiredTime") val expiredTime: ArrayList<ExpiredTime> = arrayListOf(),
    @SerializedName("TenantID") val tenantID: String? = null,
    @SerializedName("ModifiedDate") val modifiedDate: String? = null,
    @SerializedName("IsView") val isView: Int? = null,
    @SerializedName("RowIndex") val rowIndex: String? = null,
    @SerializedName("Value") val value: String? = null
)
