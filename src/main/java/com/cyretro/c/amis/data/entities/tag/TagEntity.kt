/*
 * Holds one tag record exchanged through Gson. Annotated properties map to capitalized JSON keys,
 * while unannotated ones use their own Kotlin names as keys. All properties default to null except
 * quantity, which starts at 0.
 */
package com.cyretro.c.amis.data.entities.tag

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.enums.EntityState

data class TagEntity(
    var name: String? = null,
    var count: Int? = null,
    var TagUserID: Int? = null,
    @SerializedName("TagID") var tagID: Int? = null,
    @SerializedName("TagName") var tagName: String? = null,
    @SerializedName("TextColor") var textColor: String? = null,
    var TagColor: String? = null,
    var OwnerID: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("Quantity") var quantity: Int? = 0,
    var IsHover: Boolean? = null,
    @SerializedName("IsActive") var isActive: Boolean? = null,
    @SerializedName("State") var state: Int? = null
) {
    /**
     * Declared in the body, so it is left out of the generated equals, hashCode, copy and
     * toString.
     */
    var isSelect: Boolean = false
    /**
     * Mutates this instance rather than copying it, then returns it so the call can be chained
     * after construction.
     */
    fun createTagDefaultForAdd(): TagEntity {
        state = EntityState.ADD
        // Overwrites any sort order already set with 1.
        sortOrder = 1
        return this
    }
}
