package com.cyretro.c.amis.data.entities.shift

/**
 * All fields default to null, so callers must handle any value being absent.
 */
data class Employee(
    var EmployeeName: String? = null,
    var EmployeeID: Int? = null,
    var Email: String? = null,
    var EmployeeCode: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionID: Int? = null,
    var JobPositionName: String? = null,
    var FullName: String? = null
)
