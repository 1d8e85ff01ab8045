package com.cyretro.c.amis.data.entities.shift

/**
 * Every property is nullable and defaults to null, so the class has a no-argument constructor.
 * Equality and copy cover all fields, including the untyped Any? ones.
 */
data class RegisterShiftDetail(
    var RegisterShiftDetailID: Int? = null,
    var RegisterShiftID: Int? = null,
    var EmployeeID: Int? = null,
    var EmployeeName: String? = null,
    var EmployeeCode: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: Any? = null,
    var JobPositionID: Any? = null,
    var JobPositionName: Any? = null,
    var RegisterShiftData: String? = null,
    var Status: Int? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: Any? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: Any? = null,
    var EditVersion: Any? = null,
    var State: Int? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null
)
