/*
 * Holds one user's group membership record read from JSON, with Gson binding each property to the
 * key named in its SerializedName annotation. Every property is nullable and defaults to null, so
 * any key missing from the input is left null.
 */
package com.cyretro.c.amis.data.entities.newsfeed.searchgroup

import com.google.gson.annotations.SerializedName

/**
 * OrganizationUnitPath has no annotation, so Gson matches it by its property name as written.
 * employeeCode is typed Any?, so Gson fills it with whatever JSON type arrives, such as a Double
 * for a number.
 */
data class User(
    @SerializedName("UserGroupID") var userGroupID:Int? = null,
    @SerializedName("GroupID") var groupID:Int? = null,
    @SerializedName("GroupName") var groupName:String? = null,
    @SerializedName("UserID") var userID:String? = null,
    @SerializedName("FullName") var fullName:String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID:String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName:String? = null,
    var OrganizationUnitPath:String? = null,
    @SerializedName("Email") var email:String? = null,
    @SerializedName("UserStatus") var userStatus:Int? = null,
    @SerializedName("PinInSidebar") var pinInSidebar:Int? = null,
    @SerializedName("EmployeeCode") var employeeCode:Any? = null,
    @SerializedName("TenantID") var tenantID:String? = null,
    @SerializedName("CreatedDate") var createdDate:String? = null,
    @SerializedName("CreatedBy") var createdBy:String? = null,
    @SerializedName("ModifiedDate") var modifiedDate:String? = null,
    @SerializedName("ModifiedBy") var modifiedBy:String? = null
)
