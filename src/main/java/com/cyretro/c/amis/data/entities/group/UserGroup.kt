package com.cyretro.c.amis.data.entities.group

/**
 * Every field has a default, so a no-argument constructor exists. isSelected is a constructor
 * property, so it takes part in equals, hashCode and copy: the same user selected and unselected
 * compares unequal.
 */
data class UserGroup(
    var UserID: String? = null,
    var IsUser: Int? = null,
    var MISAIDEmail: String? = null,
    var UserName: String? = null,
    var MISAID: String? = null,
    var TenantID: String? = null,
    var FirstName: String? = null,
    var LastName: String? = null,
    var FullName: String? = null,
    var Email: String? = null,
    var Mobile: Any? = null,
    var OrganizationUnitID: String? = null,
    var OrganizationUnitName: String? = null,
    var ListGroupName: Any? = null,
    var Status: Int? = null,
    var Avatar: Any? = null,
    var AvatarColor: String? = null,
    var Birthday: String? = null,
    var Gender: Int? = null,
    var Address: String? = null,
    var IsStaff: Int? = null,
    var EmployeeCode: String? = null,
    var JobPositionName: String? = null,
    var JobPositionID: String? = null,
    var EmployeeStatus: Any? = null,
    var OfficeEmail: Any? = null,
    var HireDate: Any? = null,
    var ReceiveDate: Any? = null,
    var TerminationDate: Any? = null,
    var MISACode: String? = null,
    var UserStatus: Int? = null,
    var UserGroupID: Int? = null,
    var State: Int? = null,
    var GroupID: Int? = null,
    var GroupName: String? = null,
    var PinInSidebar: Int? = null,
    var IsAdmin: Boolean? = null,
    var isSelected : Boolean = false
)
