package com.cyretro.c.amis.data.entities.newsfeed.searchgroup

/**
 * Every property is nullable and defaults to null, so User() gives an empty instance; readers must
 * null-check each field.
 */
data class User(
    var UserGroupID:Int? = null,
    var GroupID:Int? = null,
    var GroupName:String? = null,
    var UserID:String? = null,
    var FullName:String? = null,
    var OrganizationUnitID:String? = null,
    var OrganizationUnitName:String? = null,
    var OrganizationUnitPath:String? = null,
    var Email:String? = null,
    var UserStatus:Int? = null,
    var PinInSidebar:Int? = null,
    var EmployeeCode:Any? = null,
    var TenantID:String? = null,
    var CreatedDate:String? = null,
    var CreatedBy:String? = null,
    var ModifiedDate:String? = null,
    var ModifiedBy:String? = null
)
