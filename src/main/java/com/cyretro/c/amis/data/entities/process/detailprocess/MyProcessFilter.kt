package com.cyretro.c.amis.data.entities.process.detailprocess

/**
 * Every field is nullable and defaults to null, so instances can be built with any subset and
 * readers must handle absent values.
 */
data class MyProcessFilter(
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var CreatorID: String? = null,
    var DataFilter: String? = null,
    var EditVersion: String? = null,
    var FilterID: Int? = null,
    var FilterName: String? = null,
    var ID: Int? = null,
    var ModifiedDate: String? = null,
    var ModifiedName: String? = null,
    var ParamFilter: String? = null,
    var ShareTo: String? = null,
    var SortOrder: String? = null,
    var TenantID: String? = null,
    var UserID: String? = null,
    var ViewFilterPermission: Int? = null
)
