/*
 * Holds one group record that Gson fills from JSON, covering its owner, organization unit, privacy
 * and approval codes, member count, audit fields and unread post count. Properties without
 * @SerializedName, such as AuthorEmail and DataLog, are matched by their own names as written.
 */
package com.cyretro.c.amis.data.entities.newsfeed.searchgroup

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the JVM also gets a no-argument constructor for Gson to use; a
 * missing key leaves null, or 0 for unreadPostNumber.
 */
data class Group(
    @SerializedName("GroupID") var groupID: Int? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("AuthorID") var authorID: String? = null,
    @SerializedName("AuthorName") var authorName: String? = null,
    var AuthorEmail: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("GroupPrivacy") var groupPrivacy: Int? = null,
    @SerializedName("GroupApprovalType") var groupApprovalType: Int? = null,
    @SerializedName("CoverImage") var coverImage: String? = null,
    @SerializedName("UserMembers") var userMembers:Int?=null,
    var DataLog: Any? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: Any? = null,
    @SerializedName("EditVersion") var editVersion: Any? = null,
    @SerializedName("State") var state: Int? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("UnreadPostNumber") var unreadPostNumber: Int = 0
)
