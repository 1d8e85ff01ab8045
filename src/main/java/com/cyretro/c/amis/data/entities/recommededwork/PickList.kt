/*
 * Represents one pick-list entry exchanged as JSON through Gson. Because all properties have
 * defaults, Kotlin generates a no-argument constructor, and absent keys stay null.
 */
package com.cyretro.c.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName

/**
 * SubsystemCode, PreviousValue, OriginValue, IsUse, PickListType and IsError are unannotated, so
 * their capitalized field names are their JSON keys and must not be renamed.
 */
data class PickList(
    @SerializedName("PickListValue") var pickListValue: String? = null,
    @SerializedName("Note") var note: String? = null,
    var SubsystemCode: String? = null,
    @SerializedName("IsSystem") var isSystem: Boolean? = null,
    var PreviousValue: String? = null,
    var OriginValue: String? = null,
    @SerializedName("ID") var id: Int? = null,
    @SerializedName("PickListID") var pickListID: Int? = null,
    var IsUse: Boolean? = null,
    @SerializedName("State") var state: Int? = null,
    var PickListType: String? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    var IsError: Boolean? = null
)
