/*
 * Carries one uniform allocation record between JSON and Kotlin. Every property is nullable and
 * defaults to null, so Gson leaves any key missing from the payload as null.
 */
package com.cyretro.c.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

data class Uniform(
    var ColorID: Long? = null,
    @SerializedName("ColorName") var colorName: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("EditVersion") var editVersion: Any? = null,
    @SerializedName("EmployeeAllocationUniformID") var employeeAllocationUniformID: Int? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("Note") var note: String? = null,
    @SerializedName("Quantity") var quantity: Int? = null,
    @SerializedName("Quota") var quota: Int? = null,
    var SettingUniformID: Int? = null,
    @SerializedName("Size") var size: String? = null,
    @SerializedName("SizeID") var sizeID: Long? = null,
    @SerializedName("SizeName") var sizeName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UniformEmployeeID") var uniformEmployeeID: Int? = null,
    @SerializedName("UniformID") var uniformID: Int? = null,
    @SerializedName("UniformName") var uniformName: String? = null,
    var UniformTypeID: Int? = null,
    @SerializedName("UniformTypeName") var uniformTypeName: String? = null,

    @SerializedName("UniformEmployeeDetailID") var uniformEmployeeDetailID: Int? = null,
    @SerializedName("UniformPeriodID") var uniformPeriodID: Int? = null


) {}
