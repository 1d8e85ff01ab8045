package com.cyretro.c.amis.data.entities.process.addprocess.param

/**
 * Every field is a non-null String except JobTitleID, which is typed Any, so it takes any non-null
 * value.
 */
data class ExecutorDetail(
        val Avatar: String,
        val Email: String,
        val EmployeeCode: String,
        val FirstName: String,
        val FullName: String,
        val JobPositionID: String,
        val JobPositionName: String,
        val JobTitleID: Any,
        val LastName: String,
        val OfficeEmail: String,
        val OrganizationUnitID: String,
        val OrganizationUnitName: String,
        val ReportToID: String,
        val Status: String,
        val TenantID: String,
        val UserID: String,
        val __vKeyValue: String
)
