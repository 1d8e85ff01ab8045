package com.cyretro.c.amis.data.entities.group

/**
 * Every field is nullable, so readers must handle any value being absent.
 */
data class GroupTenantSetting(
    var NewsfeedTenantSettingID: Int?,
    var ApprovalPostType: String?,
    var GroupSettingType: Int?,
    var DataLog: Any?,
    var TenantID: String?,
    var CreatedDate: String?,
    var CreatedBy: String?,
    var ModifiedDate: String?,
    var ModifiedBy: String?,
    var EditVersion: Any?,
    var State: Int?,
    var OldData: Any?,
    var PassWarningCode: Any?
)
