package com.cyretro.c.amis.data.entities.overtime

/**
 * No parameter has a default, so every field must be passed explicitly, even when null.
 */
data class OverTimeEmployees(
    var EmployeeCode: String?,
    var EmployeeID: Int?,
    var EmployeeName: String?,
    var FullName: String?,
    var JobPositionID: Int?,
    var JobPositionName: String?,
    var Mobile: String?,
    var OrganizationUnitID: Int?,
    var OrganizationUnitName: String?,
    var State: Int?,
    var TenantID: String?
)
