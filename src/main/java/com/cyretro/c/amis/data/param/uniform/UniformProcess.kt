/*
 * Holds one uniform record as Gson reads it from JSON or writes it back, with each property tied
 * to one JSON key. Values are kept raw, so date fields stay strings and the Is-prefixed values
 * stay integers, which callers must parse or compare themselves.
 */
package com.cyretro.c.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

data class UniformProcess (
    @SerializedName("UniformID") var uniformID:Int? =null,
    var SettingUniformID:String? =null,
    @SerializedName("DistributionUniformName") var distributionUniformName:String? =null,
    @SerializedName("Period") var period:String? =null,
    @SerializedName("Year") var year:Int? =null,
    var UniformsProvidedID:String? =null,
    var UniformsProvidedName:String? =null,
    var StatusID:Int? =null,
    @SerializedName("RegistrationDeadline") var registrationDeadline:String? =null,
    @SerializedName("SendRequest") var sendRequest:Int? =null,
    var StatusName:String? =null,
    @SerializedName("IsRegisterSize") var isRegisterSize:Int? =null,
    @SerializedName("IsRegisterQuantity") var isRegisterQuantity:Int? =null,
    @SerializedName("CreatedDate") var createdDate:String? =null,
    @SerializedName("StatusRegisterID") var statusRegisterID:Int? =null,
    @SerializedName("CreatedBy") var createdBy:String? =null,
    @SerializedName("EditVersion") var editVersion:String? =null,
    @SerializedName("IsOverNorm") var isOverNorm:Int? =null,
    @SerializedName("ModifiedBy") var modifiedBy:String? =null,
    @SerializedName("ModifiedDate") var modifiedDate:String? =null,
    @SerializedName("OrganizationUnitID") var organizationUnitID:Int? =null,
    @SerializedName("OrganizationUnitName") var organizationUnitName:String? =null,
    @SerializedName("RegisterStatus") var registerStatus:Int? =null,
    @SerializedName("TenantID") var tenantID:String? =null,
    @SerializedName("UniformPeriodID") var uniformPeriodID:Int? =null,
    @SerializedName("UniformPeriodName") var uniformPeriodName:String? =null,
    @SerializedName("IsExpired") var isExpired:Int? =null
)
