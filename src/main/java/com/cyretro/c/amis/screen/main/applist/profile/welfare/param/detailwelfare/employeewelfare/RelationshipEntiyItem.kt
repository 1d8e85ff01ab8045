/*
 * Maps one relationship pick-list entry from JSON using Gson's SerializedName keys; every property
 * is nullable and defaults to null, so keys missing from the JSON leave their fields null.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare

import com.google.gson.annotations.SerializedName

data class RelationshipEntiyItem(
    @SerializedName("Description") var description: Any? = null,
    @SerializedName("ID") var iD: Int? = null,
    @SerializedName("IsSystem") var isSystem: Int? = null,
    @SerializedName("IsUse") var isUse: Int? = null,
    @SerializedName("PickListID") var pickListID: Int? = null,
    @SerializedName("PickListValue") var pickListValue: String? = null,
    @SerializedName("PickListValue_EN") var pickListValue_EN: String? = null,
    @SerializedName("RelationshipID") var relationshipID: Int? = null,
    @SerializedName("RelationshipName") var relationshipName: String? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null
)
