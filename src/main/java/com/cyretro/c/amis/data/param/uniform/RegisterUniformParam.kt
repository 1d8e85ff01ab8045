package com.cyretro.c.amis.data.param.uniform

/**
 * Every field is nullable with a null default, so any may be omitted.
 */
data class RegisterUniformParam(
    var UniformEmployeeID: Int? = null,
    var UniformID: Int? = null,
    var DistributionUniformName: String? = null,
    var EmployeeID: Int? = null,
    var Data: String? = null,
    var UniformPeriodName: String? = null
)
