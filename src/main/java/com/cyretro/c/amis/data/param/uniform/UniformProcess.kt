package com.cyretro.c.amis.data.param.uniform

/**
 * Every field is nullable and defaults to null, so any subset may be set. All fields are var and
 * feed equals and hashCode, so changing one breaks lookups in hashed collections.
 */
data class UniformProcess (
    var UniformID:Int? =null,
    var SettingUniformID:String? =null,
    var DistributionUniformName:String? =null,
    var Period:String? =null,
    var Year:Int? =null,
    var UniformsProvidedID:String? =null,
    var UniformsProvidedName:String? =null,
    var StatusID:Int? =null,
    var RegistrationDeadline:String? =null,
    var SendRequest:Int? =null,
    var StatusName:String? =null,
    var IsRegisterSize:Int? =null,
    var IsRegisterQuantity:Int? =null,
    var CreatedDate:String? =null,
    var StatusRegisterID:Int? =null,
    var CreatedBy:String? =null,
    var EditVersion:String? =null,
    var IsOverNorm:Int? =null,
    var ModifiedBy:String? =null,
    var ModifiedDate:String? =null,
    var OrganizationUnitID:Int? =null,
    var OrganizationUnitName:String? =null,
    var RegisterStatus:Int? =null,
    var TenantID:String? =null,
    var UniformPeriodID:Int? =null,
    var UniformPeriodName:String? =null,
    var IsExpired:Int? =null
)
