package com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare

/**
 * All fields are nullable and default to null, so any subset may be set.
 */
data class RelationshipEntiyItem(
    var Description: Any? = null,
    var ID: Int? = null,
    var IsSystem: Int? = null,
    var IsUse: Int? = null,
    var PickListID: Int? = null,
    var PickListValue: String? = null,
    var PickListValue_EN: String? = null,
    var RelationshipID: Int? = null,
    var RelationshipName: String? = null,
    var SortOrder: Int? = null
)
