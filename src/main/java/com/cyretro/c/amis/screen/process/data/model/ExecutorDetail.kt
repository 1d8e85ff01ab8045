package com.cyretro.c.amis.screen.process.data.model

/**
 * Every property has a default, so an instance can be built with no arguments and any field left
 * out stays null or false. IsUser, IsStaff and IsDeleted are typed Any, not Boolean like
 * IsChangedGroup, so they can hold any value; check the runtime type before treating one as a
 * flag.
 */
data class ExecutorDetail(
    val Email: String? = null,
    val State: Int? = null,
    val Avatar: String? = null,
    val Gender: String? = null,
    val IsUser: Any = false,
    val Mobile: String? = null,
    val RoleID: String? = null,
    val Status: Int? = null,
    val UserID: String? = null,
    val Address: String? = null,
    val GroupID:  String? = null,
    val IsStaff: Any = false,
    val OldData: String? = null,
    val Birthday: String? = null,
    val FullName: String? = null,
    val LastName: String? = null,
    val MISACode: String? = null,
    val RoleName:  String? = null,
    val TenantID: String? = null,
    val UserName:  String? = null,
    val CreatedBy: String? = null,
    val FirstName: String? = null,
    val GroupName:  String? = null,
    val IsDeleted: Any = false,
    val JobTitleID:  String? = null,
    val ModifiedBy:  String? = null,
    val ReportToID:  String? = null,
    val CreatedDate: String? = null,
    val EditVersion: String? = null,
    val ListGroupID:  String? = null,
    val OfficeEmail:  String? = null,
    val RoleDetails:  String? = null,
    val __vKeyValue: String? = null,
    val ContactEmail:  String? = null,
    val EmployeeCode:  String? = null,
    val ModifiedDate: String? = null,
    val ReportToName:  String? = null,
    val JobPositionID:  String? = null,
    val ListGroupName: String? = null,
    val EmployeeStatus: Int? = null,
    val IsChangedGroup: Boolean = false,
    val JobPositionName:  String? = null,
    val PassWarningCode:  String? = null,
    val OrganizationPath:  String? = null,
    val OrganizationUnitID:  String? = null,
    val OrganizationUnitName:  String? = null
)
