package com.cyretro.c.amis.data.entities.contact

/**
 * PageData holds one EmployeeEntity, not a list. Every field is nullable and mutable.
 */
class UserResponseFromUserIDNewFeed constructor(
    var Config: Any? = null,
    var Total: Int? = null,
    var PageData: EmployeeEntity? = null
)
