package com.cyretro.c.amis.data.entities.timesheet

/**
 * ConfigValue is the only mutable property. Not a data class, so equality is by reference; every
 * property defaults to null.
 */
class EmployeeBreakPermissionEntity(
    val ConfigKey: String? = null,
    val ConfigType: Int? = null,
    var ConfigValue: String? = null,
    val CreatedBy: Any? = null,
    val CreatedDate: String? = null,
    val EditVersion: Any? = null,
    val GroupConfig: Int? = null,
    val ModifiedBy: Any? = null,
    val ModifiedDate: String? = null,
    val OldData: Any? = null,
    val OrganizationUnitApplyID: Any? = null,
    val PassWarningCode: Any? = null,
    val State: Int? = null,
    val SubSystemCode: String? = null,
    val TenantID: String? = null,
    val TimeSheetConfigID: Int? = null
)
