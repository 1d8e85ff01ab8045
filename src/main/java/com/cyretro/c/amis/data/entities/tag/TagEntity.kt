package com.cyretro.c.amis.data.entities.tag

import com.cyretro.c.amis.data.enums.EntityState

data class TagEntity(
    var name: String? = null,
    var count: Int? = null,
    var TagUserID: Int? = null,
    var TagID: Int? = null,
    var TagName: String? = null,
    var TextColor: String? = null,
    var TagColor: String? = null,
    var OwnerID: String? = null,
    var TenantID: String? = null,
    var SortOrder: Int? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var EditVersion: String? = null,
    var Quantity: Int? = 0,
    var IsHover: Boolean? = null,
    var IsActive: Boolean? = null,
    var State: Int? = null
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var isSelect: Boolean = false
    /**
     * Changes this instance and returns it rather than a copy, marking it for adding with sort
     * order 1.
     */
    fun createTagDefaultForAdd(): TagEntity {
        State = EntityState.ADD
        SortOrder = 1
        return this
    }
}
