package com.cyretro.c.amis.data.entities.newsfeed.searchgroup

/**
 * Every property has a default, so Group() needs no arguments. Only UnreadPostNumber is non-null
 * and starts at 0; all other fields stay null until set.
 */
data class Group(
    var GroupID: Int? = null,
    var GroupName: String? = null,
    var AuthorID: String? = null,
    var AuthorName: String? = null,
    var AuthorEmail: String? = null,
    var OrganizationUnitID: String? = null,
    var OrganizationUnitName: String? = null,
    var Description: String? = null,
    var GroupPrivacy: Int? = null,
    var GroupApprovalType: Int? = null,
    var CoverImage: String? = null,
    var UserMembers:Int?=null,
    var DataLog: Any? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: Any? = null,
    var EditVersion: Any? = null,
    var State: Int? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var UnreadPostNumber: Int = 0
)
