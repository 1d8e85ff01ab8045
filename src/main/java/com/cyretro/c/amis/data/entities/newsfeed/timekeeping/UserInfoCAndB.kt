package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Every field is nullable and defaults to null, so an instance can be built with no arguments.
 * EmployeeCode and ListRole are typed Any? and must be type-checked before use.
 */
data class UserInfoCAndB(
    var JobPositionID: Int? = null,
    var UserID: String? = null,
    var TenantID: String? = null,
    var UserName: String? = null,
    var FullName: String? = null,
    var TenantCode: String? = null,
    var MISACode: String? = null,
    var Email: String? = null,
    var Mobile: String? = null,
    var JobPositionName: String? = null,
    var EmployeeCode: Any? = null,
    var EmployeeID: Int? = null,
    var JobTitleID: Int? = null,
    var JobTitleName: String? = null,
    var EmployeeName: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var Permission_OrganizationUnitID: Int? = null,
    var Permission_OrganizationUnitName: String? = null,
    var ListRole: Any? = null,
    var DirectManageID: Int? = null,
    var DirectManageName: String? = null
)
