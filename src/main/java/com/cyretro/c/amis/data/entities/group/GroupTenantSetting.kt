/*
 * Gson maps a group setting record onto this class; properties without SerializedName bind only to
 * JSON keys spelled exactly like the property names.
 */
package com.cyretro.c.amis.data.entities.group

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable, so any key missing from the JSON leaves its property null.
 */
data class GroupTenantSetting(
    var NewsfeedTenantSettingID: Int?,
    var ApprovalPostType: String?,
    @SerializedName("GroupSettingType") var groupSettingType: Int?,
    var DataLog: Any?,
    @SerializedName("TenantID") var tenantID: String?,
    @SerializedName("CreatedDate") var createdDate: String?,
    @SerializedName("CreatedBy") var createdBy: String?,
    @SerializedName("ModifiedDate") var modifiedDate: String?,
    @SerializedName("ModifiedBy") var modifiedBy: String?,
    @SerializedName("EditVersion") var editVersion: Any?,
    @SerializedName("State") var state: Int?,
    var OldData: Any?,
    var PassWarningCode: Any?
)
