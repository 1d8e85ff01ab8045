package com.cyretro.c.amis.data.entities.dashboard.payrollreport

/**
 * From and To may each be null; isHaveError starts false.
 */
data class SalaryDataObject(
    var From: Long? = null,
    var To: Long? = null,
    var isHaveError: Boolean = false
)
