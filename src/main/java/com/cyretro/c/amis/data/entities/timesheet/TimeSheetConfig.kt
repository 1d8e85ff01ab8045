package com.cyretro.c.amis.data.entities.timesheet

/**
 * Every field defaults to null, so readers must handle each one being absent.
 */
data class TimeSheetConfig(
    var TimeSheetConfigID: Int? = null,
    var ConfigKey: String? = null,
    var GroupConfig: Int? = null,
    var ConfigValue: String? = null,
    var ConfigType: Int? = null,
    var SubSystemCode: String? = null,
    var OrganizationUnitApplyID: Any? = null,
    var ConfigValueJson: Any? = null,
    var TenantID: String? = null
)
