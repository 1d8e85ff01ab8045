package com.cyretro.c.amis.data.entities.process.addprocess.param

/**
 * Every field defaults to null, so any subset can be set. Data-class equality compares all fields,
 * indexClient included, so matching UserIDs alone don't make instances equal.
 */
data class ExecutorDetailX(
    val Avatar: String?=null,
    val AvatarSource: String? =null,
    val ConvertID: String? =null,
    val Email: String?=null,
    val EmployeeCode: String?=null,
    val FirstName: String? =null,
    val FullName: String? =null,
    val JobPositionID: Any?=null,
    val JobPositionName: String?=null,
    val JobTitleID: Any?=null,
    val LastName: String?=null,
    val OfficeEmail: String?=null,
    val OrganizationID: String?=null,
    val OrganizationName: String?=null,
    val OrganizationUnitID: String?=null,
    val OrganizationUnitName: String?=null,
    val ReportToID: String?=null,
    val Status: String?=null,
    val TenantID: String? = null,
    val UserID: String? = null,
    val __vKeyValue: String?=null,
    val indexClient: Int?=null
)
