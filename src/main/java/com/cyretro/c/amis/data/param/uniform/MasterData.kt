package com.cyretro.c.amis.data.param.uniform

/**
 * Every property defaults to null, so an instance can be built with no arguments and any field may
 * be missing. Equals and hashCode use all these mutable properties, so changing one alters the
 * hash of an instance already stored in a set or map key.
 */
data class MasterData(
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var DistributionUniformName: String? = null,
    var EmployeeID: Int? = null,
    var IsAllowedNorm: Int? = null,
    var IsExpired: Boolean? = null,
    var IsRegisterQuantity: Int? = null,
    var IsRegisterSize: Int? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var Period: String? = null,
    var RegistrationDeadline: String? = null,
    var SendRequest: Int? = null,
    var SettingUniformID: String? = null,
    var StatusID: Int? = null,
    var StatusName: String? = null,
    var StatusRegisterID: Int? = null,
    var StatusRegisterName: String? = null,
    var SupplyStatus: Any? = null,
    var TenantID: String? = null,
    var UniformEmployeeID: Int? = null,
    var UniformID: Int? = null,
    var UniformsProvidedID: String? = null,
    var UniformsProvidedName: String? = null,
    var Year: Int? = null,
    var EditVersion: Any? = null,
    var IsOverNorm: Int? = null,
    var RegisterStatus: Int? = null,
    var UniformPeriodID: Int? = null,
    var UniformPeriodName: String? = null
)
