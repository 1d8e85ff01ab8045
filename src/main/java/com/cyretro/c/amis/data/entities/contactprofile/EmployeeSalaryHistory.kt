package com.cyretro.c.amis.data.entities.contactprofile

/**
 * A null SalaryBasic means no value, which differs from zero; EffectiveDate stays an unparsed
 * string.
 */
data class EmployeeSalaryHistory(
    var EffectiveDate: String? = null,
    var JobPositionName: String? = null,
    var OrganizationUnitName: String? = null,
    var SalaryBasic: Double? = null
)
