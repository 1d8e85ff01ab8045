package com.cyretro.c.amis.data.entities.salary

/**
 * Any of the four parts may be null, so check each before use.
 */
data class SalaryDetailResponse(
    var SalaryDetail: SalaryDetail? = null,
    var SalaryPaymentDetail: SalaryPaymentDetail? = null,
    var ListSalaryPaymentDetails: ArrayList<SalaryDetail>? = null,
    var SalaryDetails: ArrayList<SalaryDetail>? = null
)
