package com.cyretro.c.amis.data.entities.salary

/**
 * Every field defaults to null, so a no-argument instance is allowed.
 */
data class SalaryPeriodEntity(
    var Month: Int ? = null,
    var Period: Int ? = null,
    var Year: Int ? = null,
    var SalaryID: Int ? = null)
