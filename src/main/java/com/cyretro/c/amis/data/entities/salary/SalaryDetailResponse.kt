/*
 * Wraps a salary-detail reply: a single record, its payment detail and two lists, both of which
 * hold SalaryDetail items. Any part absent from the JSON stays null.
 */
package com.cyretro.c.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

data class SalaryDetailResponse(
    @SerializedName("SalaryDetail") var salaryDetail: SalaryDetail? = null,
    @SerializedName("SalaryPaymentDetail") var salaryPaymentDetail: SalaryPaymentDetail? = null,
    @SerializedName("ListSalaryPaymentDetails") var listSalaryPaymentDetails: ArrayList<SalaryDetail>? = null,
    @SerializedName("SalaryDetails") var salaryDetails: ArrayList<SalaryDetail>? = null
)
