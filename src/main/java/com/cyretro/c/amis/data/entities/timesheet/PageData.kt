package com.cyretro.c.amis.data.entities.timesheet

/**
 * Every field is nullable and defaults to null, so an instance can be built with no arguments.
 */
data class PageData (
    val AttendanceTypeName: String? = null,
    val EmployeeCode: String? = null,
    val FromDate: String? = null,
    val FullName: String? = null,
    val JobPositionID: Int? = null,
    val JobPositionName: String? = null,
    val OrganizationUnitID: Int? = null,
    val OrganizationUnitName: String? = null,
    val RequestDate: String? = null,
    val SubstituteName: String? = null,
    val ToDate: String? = null,
    val EmployeeID: Int? = null,
    val TenantID: String? = null
)
