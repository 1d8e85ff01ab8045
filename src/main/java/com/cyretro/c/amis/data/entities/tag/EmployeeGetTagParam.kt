package com.cyretro.c.amis.data.entities.tag

/**
 * ContactID starts null until the caller assigns it.
 */
class EmployeeGetTagParam(
    var ContactID: Int? = null
)
