/*
 * Holds one timesheet configuration entry as Gson reads it from JSON, with ConfigKey naming the
 * setting and ConfigValue holding its text.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Fields typed Any? take whatever generic structure Gson builds for that JSON value, and every
 * field defaults to null.
 */
data class TimeSheetConfig(
    var TimeSheetConfigID: Int? = null,
    @SerializedName("ConfigKey") var configKey: String? = null,
    @SerializedName("GroupConfig") var groupConfig: Int? = null,
    @SerializedName("ConfigValue") var configValue: String? = null,
    var ConfigType: Int? = null,
    @SerializedName("SubSystemCode") var subSystemCode: String? = null,
    var OrganizationUnitApplyID: Any? = null,
    var ConfigValueJson: Any? = null,
    @SerializedName("TenantID") var tenantID: String? = null
)
