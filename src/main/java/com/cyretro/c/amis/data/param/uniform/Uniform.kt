package com.cyretro.c.amis.data.param.uniform

/**
 * Every field defaults to null. Equality compares all fields, including audit dates and
 * EditVersion, so two records differing only there are not equal.
 */
data class Uniform(
    var ColorID: Long? = null,
    var ColorName: String? = null,
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var EditVersion: Any? = null,
    var EmployeeAllocationUniformID: Int? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var Note: String? = null,
    var Quantity: Int? = null,
    var Quota: Int? = null,
    var SettingUniformID: Int? = null,
    var Size: String? = null,
    var SizeID: Long? = null,
    var SizeName: String? = null,
    var TenantID: String? = null,
    var UniformEmployeeID: Int? = null,
    var UniformID: Int? = null,
    var UniformName: String? = null,
    var UniformTypeID: Int? = null,
    var UniformTypeName: String? = null,

    var UniformEmployeeDetailID: Int? = null,
    var UniformPeriodID: Int? = null


) {}
