package com.cyretro.c.amis.data.entities.propose.choosetype

/**
 * Every property is nullable with a null default, so an instance can be built without arguments
 * and any field left unset reads as null.
 */
data class Group(
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var EditVersion: String? = null,
    var GroupType: Int? = null,
    var ListRequestCategory: ArrayList<RequestCategory>? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var RequestCategoryNumber: Any? = null,
    var RequestGroupID: Int? = null,
    var RequestGroupName: String? = null,
    var SortOrder: Int? = null,
    var State: Int? = null,
    var Status: Boolean? = null,
    var TenantID: String? = null,
    var ToTal: Int? = null
)
