package com.cyretro.c.amis.screen.process.data.model

/**
 * Every property defaults to null, so an instance can be built with no arguments and any field may
 * be missing. Equality and hashing cover all constructor properties, not just UserID, and they are
 * mutable, so changing one while the instance sits in a hash set or map key breaks lookup.
 */
data class ProcessEmployee(
    var UserID: String? = null,
    var UserName: String? = null,
    var UserGroupID: String? = null,
    var JobGroupID: String? = null,
    var FullName: String? = null,
    var FirstName: String? = null,
    var LastName: String? = null,
    var Email: String? = null,
    var Mobile: String? = null,
    var OrganizationUnitID: String? = null,
    var OrganizationUnitName: String? = null,
    var ListGroupName: String? = null,
    var GroupName: String? = null,
    var Status: Int? = null,
    var RoleID: String? = null,
    var RoleName: String? = null,
    var Birthday: String? = null,
    var Address: String? = null,
    var EmployeeCode: String? = null,
    var JobPositionName: String? = null,
    var JobPositionID: String? = null,
    var EmployeeStatus: Int? = null,
    var OfficeEmail: String? = null,
    var ContactEmail: String? = null,
    var MISACode: String? = null,
    var RoleDetails: String? = null,
    var OrganizationPath: String? = null,
    var ReportToName: String? = null,
    var TenantID: String? = null,
    var TenantCode: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var ProcessStepID: String? = null,
    var State: Int? = null,
    var SourceType: Int? = null,
    var InputName: String? = null,
    var IsRemove: Boolean? = null
) {
    // UI selection state; not part of equals/hashCode/toString/copy
    var isSelected: Boolean = false
}
