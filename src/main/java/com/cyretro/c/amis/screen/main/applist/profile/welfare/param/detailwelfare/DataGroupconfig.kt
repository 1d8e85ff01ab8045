package com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare

/**
 * Birthday is typed Any, so its form is not fixed here. Every field defaults to null, and equality
 * compares all of them.
 */
data class DataGroupconfig(
    val Birthday: Any? = null,
    val CreatedBy: String? = null,
    val CreatedDate: String? = null,
    val EditVersion: String? = null,
    val EmployeeRelationshipID: Int? = null,
    val FullName: String? = null,
    val GenderID: Int? = null,
    val GenderName: String? = null,
    val Mobile: String? = null,
    val ModifiedBy: String? = null,
    val ModifiedDate: String? = null,
    val RelationshipID: Int? = null,
    val RelationshipName: String? = null,
    val TenantID: String? = null
)
