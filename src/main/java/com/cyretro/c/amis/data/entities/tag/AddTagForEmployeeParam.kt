/*
 * Builds the Gson request body that links a tag to an employee. setTag copies the identifiers from
 * a TagEntity and an EmployeeEntity into this object and marks it as an addition.
 */
package com.cyretro.c.amis.data.entities.tag

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.enums.EntityState

class AddTagForEmployeeParam(
    @SerializedName("TagID") var tagID: Int? = null,
    @SerializedName("TagName") var tagName: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("State") var state: Int? = null

){
    /**
     * Overwrites any earlier values and returns this same instance, so the call can be chained
     * right after the constructor.
     */
    fun setTag(tagEntity: TagEntity, employeeEntity: EmployeeEntity): AddTagForEmployeeParam{
        this.tagID = tagEntity.tagID
        this.tagName = tagEntity.tagName
        this.userID = employeeEntity.userID
        this.employeeID = employeeEntity.employeeID
        // Any state set before this call is replaced with EntityState.ADD.
        this.state = EntityState.ADD
        return this
    }
}
