/*
 * Holds one request group decoded from JSON by Gson, together with its nested list of request
 * categories, as a mutable record.
 */
package com.cyretro.c.amis.data.entities.propose.choosetype

import com.google.gson.annotations.SerializedName

/**
 * Annotated properties read the JSON key named in the annotation, while unannotated ones such as
 * RequestGroupID and ToTal match keys spelled exactly like the property; every field stays null
 * when its key is absent.
 */
data class Group(
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("GroupType") var groupType: Int? = null,
    var ListRequestCategory: ArrayList<RequestCategory>? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var RequestCategoryNumber: Any? = null,
    var RequestGroupID: Int? = null,
    var RequestGroupName: String? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Status") var status: Boolean? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    var ToTal: Int? = null
)
