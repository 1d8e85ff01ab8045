package com.cyretro.c.amis.data.entities

/**
 * Every field is nullable and defaults to null, so the class can be built with no arguments and
 * absent fields stay null. Dates such as Birthday are kept as raw strings. Equality covers every
 * mutable field, so changing one breaks lookups where it is a map key.
 */
data class ExecutorDetail(
    var Email: String? = null,
    var State: Int? = null,
    var Avatar: String? = null,
    var Gender: Int? = null,
    var IsUser: Boolean? = null,
    var MISAID: Int? = null,
    var Mobile: String? = null,
    var RoleID: String? = null,
    var Status: Int? = null,
    var UserID: String? = null,
    var Address: String? = null,
    var DataLog: String? = null,
    var GroupID: String? = null,
    var IsAdmin: Boolean? = null,
    var IsStaff: Boolean? = null,
    var OldData: String? = null,
    var Birthday: String? = null,
    var FullName: String? = null,
    var HireDate: String? = null,
    var LastName: String? = null,
    var MISACode: String? = null,
    var RoleName: String? = null,
    var TenantID: String? = null,
    var UserName: String? = null,
    var CreatedBy: String? = null,
    var FirstName: String? = null,
    var GroupName: String? = null,
    var UserGroupID: Int? = null,
    var ModifiedBy: String? = null,
    var AvatarColor: String? = null,
    var CreatedDate: String? = null,
    var EditVersion: String? = null,
    var ListGroupID: String? = null,
    var MISAIDEmail: String? = null,
    var OfficeEmail: String? = null,
    var ReceiveDate: String? = null,
    var AvatarSource: String? = null,
    var EmployeeCode: String? = null,
    var JobPositionName: String? = null,
    var OrganizationPath: String? = null,
    var OrganizationUnitID: String? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionID: String? = null,
    var JobGroupID: String? = null,
    var JobTitleID: String? = null
)
