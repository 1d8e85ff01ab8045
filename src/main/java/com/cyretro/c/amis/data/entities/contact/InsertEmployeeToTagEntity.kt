/*
 * Builds the payload that links one contact to a tag and marks the link as an addition.
 */
package com.cyretro.c.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.data.enums.EntityState

class InsertEmployeeToTagEntity(
    @SerializedName("TagID") var tagID: Int? = null,
    @SerializedName("TagName") var tagName: String? = null,
    @SerializedName("ContactID") var contactID: Int? = null,
    @SerializedName("State") var state: Int? = null
){
    /**
     * Copies the tag's ID and name and the employee's contactID into this object, sets state to
     * EntityState.ADD, and returns this same instance, so the result can be chained or passed on
     * directly.
     */
    fun setTag(tagEntity : TagEntity, employeeEntity: EmployeeEntity) : InsertEmployeeToTagEntity{
        this.tagID = tagEntity.tagID
        this.tagName = tagEntity.tagName
        this.contactID = employeeEntity.contactID
        this.state = EntityState.ADD
        return this
    }
}
