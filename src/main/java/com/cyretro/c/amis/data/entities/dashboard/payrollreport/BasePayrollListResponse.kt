package com.cyretro.c.amis.data.entities.dashboard.payrollreport

/**
 * Base payroll report list response entity
 */
class BasePayrollListResponse<D>(
    var PageData: ArrayList<D>? = null,
    var Total: Any? = null
)
