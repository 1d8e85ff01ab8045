/*
 * Holds one immutable mapping record from a MasterTable/MasterField pair to a
 * DetailTable/DetailField pair, read with Gson.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

/**
 * Gson can build this class without the Kotlin constructor, so a missing key may still give null
 * in a non-null property. Properties typed Any take whatever structure Gson builds.
 */
data class MappingConfigs(
    @SerializedName("CreatedBy") val createdBy: Any,
    @SerializedName("CreatedDate") val createdDate: String,
    val DetailField: String,
    val DetailTable: String,
    @SerializedName("EditVersion") val editVersion: Any,
    val MappingConfigID: Int,
    val MasterField: String,
    val MasterTable: String,
    @SerializedName("ModifiedBy") val modifiedBy: Any,
    @SerializedName("ModifiedDate") val modifiedDate: String,
    val OldData: Any,
    val PassWarningCode: Any,
    @SerializedName("State") val state: Int,
    val SubsystemCode: String,
    @SerializedName("TenantID") val tenantID: String
)
