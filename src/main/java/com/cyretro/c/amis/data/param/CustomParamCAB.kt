package com.cyretro.c.amis.data.param

/**
 * Every field may stay null, except IsForward and IsForwarded, which start as false instead of
 * null.
 */
data class CustomParamCAB(
    var EmployeeID: Int?= null,
    var IsApprover: Boolean? = null,
    var Status: Int? = null,
    var Year: Int? = null,
    var IsApproved: Boolean? = null,
    var IsForward: Boolean? = false,
    var IsForwarded: Boolean? = false,
    var ListUserGroupID: String? = null,
    var ListValueFilter: String? = null,
    var UserID: String? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var Type: Int? = null,
    var OrganizationUnitID: Int? = null
)
