package com.cyretro.c.amis.data.entities.roombooking

/**
 * Every property defaults to null, so an instance can be built with no arguments and any field may
 * be missing. Fields typed Any? carry no type check, so callers must test the runtime type before
 * use. equals and hashCode compare every field.
 */
data class ParticipantUser (
    var UserID: String? = null,
    var UserName: String? = null,
    var FirstName: String? = null,
    var FullName: String? = null,
    var LastName: String? = null,
    var Email: String? = null,
    var Mobile: Any? = null,
    var OrganizationUnitID: Any? = null,
    var OrganizationUnitName: Any? = null,
    var GroupID: Any? = null,
    var ListGroupID: Any? = null,
    var ListGroupName: Any? = null,
    var IsChangedGroup: Boolean? = null,
    var IsEditPermission: Boolean? = null,
    var IsAdmin: Boolean? = null,
    var GroupName: Any? = null,
    var Status: Int? = null,
    var Avatar: Any? = null,
    var AvatarColor: Any? = null,
    var MISAID: Any? = null,
    var Applications: Any? = null,
    var RoleID: String? = null,
    var RoleName: Any? = null,
    var Birthday: Any? = null,
    var Gender: Any? = null,
    var Address: Any? = null,
    var RoleCode: Any? = null,
    var JobPositionID: Any? = null,
    var MISACode: Any? = null,
    var RoleDetails: Any? = null,
    var ListOrganizationUnitName: Any? = null,
    var ListRoleName: Any? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: Any? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: Any? = null,
    var EditVersion: Any? = null,
    var State: Int? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null
)
