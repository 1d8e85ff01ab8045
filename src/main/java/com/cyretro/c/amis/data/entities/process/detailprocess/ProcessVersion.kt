/*
 * Holds one version of a process as read from or written to JSON through Gson. Each property maps
 * to a PascalCase JSON key. The version's steps arrive as StepExecution entries, and its form
 * fields as InputConfig lists, in both inputConfig and recentData. Every property is a mutable
 * var, so callers can edit a parsed instance in place before sending it on.
 */
package com.cyretro.c.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

/**
 * Every constructor parameter has a null default, so Kotlin also generates a no-argument
 * constructor; keys missing from the JSON therefore stay null. OldData, PassWarningCode and
 * PermissionType have no SerializedName, so Gson matches them by their own names, which are
 * already PascalCase. The fields typed Any? take whatever JSON shape arrives, with Gson's default
 * types, such as Double for numbers.
 */
data class ProcessVersion(
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("DisplayFieldSetting") var displayFieldSetting: ArrayList<DisplayFieldSettingEntity>? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("Icon") var icon: String? = null,
    @SerializedName("InputConfig") var inputConfig: ArrayList<InputConfig>? = null,
    @SerializedName("IsActive") var isActive: Boolean? = null,
    @SerializedName("IsAllowEditingTitle") var isAllowEditingTitle: Boolean? = null,
    @SerializedName("IsDeleted") var isDeleted: Int? = null,
    @SerializedName("IsShowAllInputConfigFromFirstStep") var isShowAllInputConfigFromFirstStep: Boolean? = null,
    @SerializedName("IsSystem") var isSystem: Int? = null,
    @SerializedName("ListStep") var listStep: Any? = null,
    @SerializedName("ListStepVersion") var listStepVersion: ArrayList<StepExecution>? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("IsTriggerSendMail") var isTriggerSendMail: Any? = null,
    var PermissionType: Int? = null,
    @SerializedName("ProcessGroupID") var processGroupID: String? = null,
    @SerializedName("ProcessGroupName") var processGroupName: String? = null,
    @SerializedName("ProcessID") var processID: String? = null,
    @SerializedName("ProcessName") var processName: String? = null,
    @SerializedName("ProcessVersionID") var processVersionID: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("TitleTemplate") var titleTemplate: String? = null,
    @SerializedName("RecentData") var recentData: ArrayList<InputConfig>? = null,
    @SerializedName("Version") var version: Any? = null
)
