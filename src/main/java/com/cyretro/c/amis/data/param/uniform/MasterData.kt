/*
 * Holds one uniform registration record that Gson reads from and writes to JSON, with no logic of
 * its own. Annotated properties map PascalCase JSON keys onto camelCase names, while unannotated
 * ones such as StatusName use Gson's default naming, where the key equals the property name.
 */
package com.cyretro.c.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var defaulting to null, so a key missing from the JSON leaves its
 * property null, and Kotlin also generates a no-argument constructor. SupplyStatus and EditVersion
 * are typed Any?, so Gson's object adapter reads JSON numbers into them as Double and JSON objects
 * as maps.
 */
data class MasterData(
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("DistributionUniformName") var distributionUniformName: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("IsAllowedNorm") var isAllowedNorm: Int? = null,
    @SerializedName("IsExpired") var isExpired: Boolean? = null,
    @SerializedName("IsRegisterQuantity") var isRegisterQuantity: Int? = null,
    @SerializedName("IsRegisterSize") var isRegisterSize: Int? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("Period") var period: String? = null,
    @SerializedName("RegistrationDeadline") var registrationDeadline: String? = null,
    @SerializedName("SendRequest") var sendRequest: Int? = null,
    var SettingUniformID: String? = null,
    var StatusID: Int? = null,
    var StatusName: String? = null,
    @SerializedName("StatusRegisterID") var statusRegisterID: Int? = null,
    var StatusRegisterName: String? = null,
    var SupplyStatus: Any? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UniformEmployeeID") var uniformEmployeeID: Int? = null,
    @SerializedName("UniformID") var uniformID: Int? = null,
    var UniformsProvidedID: String? = null,
    var UniformsProvidedName: String? = null,
    @SerializedName("Year") var year: Int? = null,
    @SerializedName("EditVersion") var editVersion: Any? = null,
    @SerializedName("IsOverNorm") var isOverNorm: Int? = null,
    @SerializedName("RegisterStatus") var registerStatus: Int? = null,
    @SerializedName("UniformPeriodID") var uniformPeriodID: Int? = null,
    @SerializedName("UniformPeriodName") var uniformPeriodName: String? = null
)
