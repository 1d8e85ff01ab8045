/*
 * Holds a saved process filter that Gson maps to and from JSON, binding most properties to
 * PascalCase keys through SerializedName.
 */
package com.cyretro.c.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName

/**
 * Properties without SerializedName (DataFilter, FilterID, ModifiedName, ShareTo) match JSON keys
 * by their own names, and every property defaults to null.
 */
data class MyProcessFilter(
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatorID") var creatorID: String? = null,
    var DataFilter: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    var FilterID: Int? = null,
    @SerializedName("FilterName") var filterName: String? = null,
    @SerializedName("ID") var id: Int? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    var ModifiedName: String? = null,
    @SerializedName("ParamFilter") var paramFilter: String? = null,
    var ShareTo: String? = null,
    @SerializedName("SortOrder") var sortOrder: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("ViewFilterPermission") var viewFilterPermission: Int? = null
)
