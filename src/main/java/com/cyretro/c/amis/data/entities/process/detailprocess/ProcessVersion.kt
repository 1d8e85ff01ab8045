package com.cyretro.c.amis.data.entities.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

/**
 * Every property is nullable and defaults to null, so an instance can be built with no arguments
 * and callers must null-check each field. The properties typed Any? carry no fixed type, so
 * readers have to check the runtime type before using them.
 */
data class ProcessVersion(
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var Description: String? = null,
    var DisplayFieldSetting: ArrayList<DisplayFieldSettingEntity>? = null,
    var EditVersion: String? = null,
    var Icon: String? = null,
    var InputConfig: ArrayList<InputConfig>? = null,
    var IsActive: Boolean? = null,
    var IsAllowEditingTitle: Boolean? = null,
    var IsDeleted: Int? = null,
    var IsShowAllInputConfigFromFirstStep: Boolean? = null,
    var IsSystem: Int? = null,
    var ListStep: Any? = null,
    var ListStepVersion: ArrayList<StepExecution>? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var IsTriggerSendMail: Any? = null,
    var PermissionType: Int? = null,
    var ProcessGroupID: String? = null,
    var ProcessGroupName: String? = null,
    var ProcessID: String? = null,
    var ProcessName: String? = null,
    var ProcessVersionID: String? = null,
    var State: Int? = null,
    var Status: Int? = null,
    var TenantID: String? = null,
    var TitleTemplate: String? = null,
    var RecentData: ArrayList<InputConfig>? = null,
    var Version: Any? = null
)
