package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

/**
 * Equals and hashCode include selected, so toggling selection changes equality between instances.
 */
data class OrganizationTimeSheetEntity(
    var OrganizationUnitCode: String? = null,
    var OrganizationUnitID: Any? = null,
    var OrganizationUnitName: String? = null,
    var ParentID: Any? = null,
    var MISACode: String? = null,
    var OrgIDConvert: String? = null,
    var Inactive: Boolean = false,
    var IsParent: Any? = false,
    var selected: Boolean = false
)
