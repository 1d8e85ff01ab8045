package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

/**
 * Every field is nullable, so a missing TotalValue stays null, not zero.
 */
data class LateInEarlyOutByDepartmentObject(
    var TotalValue: Double? = null,
    var OrganizationUnitName: String? = null,
    var ShortCutName: String? = null
)
