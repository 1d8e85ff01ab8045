package com.cyretro.c.amis.data.entities.contact

import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.data.enums.EntityState

class InsertEmployeeToTagEntity(
    var TagID: Int? = null,
    var TagName: String? = null,
    var ContactID: Int? = null,
    var State: Int? = null
){
    /**
     * Overwrites every field, copying nulls from the sources too, and returns this same instance
     * for chaining.
     */
    fun setTag(tagEntity : TagEntity, employeeEntity: EmployeeEntity) : InsertEmployeeToTagEntity{
        this.TagID = tagEntity.TagID
        this.TagName = tagEntity.TagName
        this.ContactID = employeeEntity.ContactID
        this.State = EntityState.ADD
        return this
    }
}
