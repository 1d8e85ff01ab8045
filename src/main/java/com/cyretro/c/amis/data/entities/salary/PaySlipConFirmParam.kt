package com.cyretro.c.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

/**
 * Param xác nhận phiếu lương
 */
data class PaySlipConFirmParam(
    var ModelName: String? = "SalaryDetail",
    var FieldKey: String? = "SalaryDetailID",
    var ValueKey: Int? = null,
    @SerializedName("FieldNameAndValue") var fieldNameAndValue: FieldNameAndValue? = null
)
