package com.cyretro.c.amis.data.entities.profile

/**
 * No property has a default, so constructing one in code requires every value.
 */
data class MappingConfigs(
    val CreatedBy: Any,
    val CreatedDate: String,
    val DetailField: String,
    val DetailTable: String,
    val EditVersion: Any,
    val MappingConfigID: Int,
    val MasterField: String,
    val MasterTable: String,
    val ModifiedBy: Any,
    val ModifiedDate: String,
    val OldData: Any,
    val PassWarningCode: Any,
    val State: Int,
    val SubsystemCode: String,
    val TenantID: String
)
