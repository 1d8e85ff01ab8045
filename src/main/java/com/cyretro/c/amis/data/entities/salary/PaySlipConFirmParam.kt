package com.cyretro.c.amis.data.entities.salary

/**
 * Param xác nhận phiếu lương
 */
data class PaySlipConFirmParam(
    var ModelName: String? = "SalaryDetail",
    var FieldKey: String? = "SalaryDetailID",
    var ValueKey: Int? = null,
    var FieldNameAndValue: FieldNameAndValue? = null
)
