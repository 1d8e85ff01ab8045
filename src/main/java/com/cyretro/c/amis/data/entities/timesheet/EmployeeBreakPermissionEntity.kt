/*
 * Holds one configuration record built by Gson. Properties marked with SerializedName map a JSON
 * key to a camelCase Kotlin name. ConfigType, OldData, OrganizationUnitApplyID, PassWarningCode
 * and TimeSheetConfigID have no annotation, so each matches the JSON key spelled exactly as its
 * name.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * configValue is the only var, so it is the one field that can change after parsing. Fields typed
 * Any? take whatever JSON value arrives.
 */
class EmployeeBreakPermissionEntity(
    @SerializedName("ConfigKey") val configKey: String? = null,
    val ConfigType: Int? = null,
    @SerializedName("ConfigValue") var configValue: String? = null,
    @SerializedName("CreatedBy") val createdBy: Any? = null,
    @SerializedName("CreatedDate") val createdDate: String? = null,
    @SerializedName("EditVersion") val editVersion: Any? = null,
    @SerializedName("GroupConfig") val groupConfig: Int? = null,
    @SerializedName("ModifiedBy") val modifiedBy: Any? = null,
    @SerializedName("ModifiedDate") val modifiedDate: String? = null,
    val OldData: Any? = null,
    val OrganizationUnitApplyID: Any? = null,
    val PassWarningCode: Any? = null,
    @SerializedName("State") val state: Int? = null,
    @SerializedName("SubSystemCode") val subSystemCode: String? = null,
    @SerializedName("TenantID") val tenantID: String? = null,
    val TimeSheetConfigID: Int? = null
)
