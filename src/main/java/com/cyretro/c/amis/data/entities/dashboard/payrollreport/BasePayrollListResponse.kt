package com.cyretro.c.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

/**
 * Base payroll report list response entity
 */
class BasePayrollListResponse<D>(
    @SerializedName("PageData") var pageData: ArrayList<D>? = null,
    @SerializedName("Total") var total: Any? = null
)
