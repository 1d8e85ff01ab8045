package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Every property is nullable and defaults to null, so a missing value stays null rather than zero
 * or false. Equality and hashing cover all 22 mutable properties, so changing one alters the hash.
 */
data class OrganizationUnitCAndB(
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitCode: String? = null,
    var OrganizationUnitName: String? = null,
    var MISACode: String? = null,
    var ParentID: Int? = null,
    var Inactive: Boolean? = null,
    var HRManagementIDs: String? = null,
    var HRManagementNames: String? = null,
    var Standard: Double? = null,
    var ApplyChild: Boolean? = null,
    var OrgIDConvert: String? = null,
    var IsOvertimeWithoutRequest: Boolean? = null,
    var Weekend: Int? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var EditVersion: String? = null,
    var State: Int? = null,
    var OldData: String? = null,
    var PassWarningCode: String? = null
)
