package com.cyretro.c.amis.data.entities.dashboard.payrollreport

/**
 * Same From and To bounds as SalaryDataObject, without the isHaveError flag.
 */
data class SalaryDataResultObject(
    var From: Long? = null,
    var To: Long? = null
)
