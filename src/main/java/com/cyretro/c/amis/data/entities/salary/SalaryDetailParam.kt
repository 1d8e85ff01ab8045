package com.cyretro.c.amis.data.entities.salary

/**
 * All fields default to null. Set only those a request needs.
 */
data class SalaryDetailParam(
    var Month: Int? = null,
    var Year: Int? = null,
    var SalaryID: Int? = null,
    var Period: Int? = null,
)
