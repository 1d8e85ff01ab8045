package com.cyretro.c.amis.data.entities.tag

/**
 * TagID and ContactID both start null unless the caller assigns them.
 */
class EmployeeRemoveTagParam(
    var TagID: Int? = null,
    var ContactID: Int? = null
)
