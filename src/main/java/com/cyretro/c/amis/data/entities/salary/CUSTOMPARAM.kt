package com.cyretro.c.amis.data.entities.salary

/**
 * UpdateReadAll defaults to true, while both IDs default to null and must be set by the caller.
 */
data class CUSTOMPARAM(
    var SalaryID: Int? = null,
    var EmployeeID: Int? = null,
    var UpdateReadAll: Boolean = true
)
