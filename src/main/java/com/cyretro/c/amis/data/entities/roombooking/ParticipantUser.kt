/*
 * Holds one participant user record as read from or written to JSON with Gson, with one nullable
 * property per key. Every property defaults to null, so a key missing from the JSON leaves its
 * property null, and properties typed Any? take whatever shape Gson gives the raw value.
 */
package com.cyretro.c.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName

data class ParticipantUser (
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("FirstName") var firstName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("LastName") var lastName: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("Mobile") var mobile: Any? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Any? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: Any? = null,
    @SerializedName("GroupID") var groupID: Any? = null,
    var ListGroupID: Any? = null,
    @SerializedName("ListGroupName") var listGroupName: Any? = null,
    var IsChangedGroup: Boolean? = null,
    var IsEditPermission: Boolean? = null,
    @SerializedName("IsAdmin") var isAdmin: Boolean? = null,
    @SerializedName("GroupName") var groupName: Any? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Avatar") var avatar: Any? = null,
    var AvatarColor: Any? = null,
    var MISAID: Any? = null,
    @SerializedName("Applications") var applications: Any? = null,
    @SerializedName("RoleID") var roleID: String? = null,
    @SerializedName("RoleName") var roleName: Any? = null,
    @SerializedName("Birthday") var birthday: Any? = null,
    @SerializedName("Gender") var gender: Any? = null,
    @SerializedName("Address") var address: Any? = null,
    var RoleCode: Any? = null,
    @SerializedName("JobPositionID") var jobPositionID: Any? = null,
    var MISACode: Any? = null,
    @SerializedName("RoleDetails") var roleDetails: Any? = null,
    var ListOrganizationUnitName: Any? = null,
    var ListRoleName: Any? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: Any? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: Any? = null,
    @SerializedName("EditVersion") var editVersion: Any? = null,
    @SerializedName("State") var state: Int? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null
)
