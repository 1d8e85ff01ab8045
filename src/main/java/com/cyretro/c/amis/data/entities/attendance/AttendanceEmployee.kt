package com.cyretro.c.amis.data.entities.attendance

/**
 * Every property has a default, so the class can be built with no arguments. Equality and hashCode
 * cover all fields, including the mutable isSelected, so toggling selection changes equality and
 * can break lookups in hash-based collections.
 */
data class AttendanceEmployee(
    var EmployeeID: Int? = 0,
    var EmployeeCode: String? = null,
    var EmployeeName: String? = null,
    var FullName: String? = null,
    var ShiftCode: String? = null,
    var OrganizationUnitID: Int? = 0,
    var OrganizationUnitName: String? = null,
    var JobPositionID: Int? = 0,
    var JobPositionName: String? = null,
    var HireDate: String? = null,
    var ReceiveDate: String? = null,
    var Email: String? = null,
    var Mobile: Any? = null,
    var NumberOfLeaveDay: Double? = 0.0,
    var TerminationDate: Any? = null,
    var Status: Int? = 0,
    var IsAutoCheckIn: Any? = null,
    var CreateDateAutoCheckIn: Any? = null,
    var UserID: String? = null,
    var Gender: Int? = 0,
    var Birthday: Any? = null,
    var Address: Any? = null,
    var Avatar: Any? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var EditVersion: String? = null,
    var State: Int? = 0,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var isSelected: Boolean = false,
    var OverTimeDetailID: Int? = null,
    var OverTimeID: Int?=null,
    var HasBreak:Any?=null,
    var BreakHour: Double? = null
)
