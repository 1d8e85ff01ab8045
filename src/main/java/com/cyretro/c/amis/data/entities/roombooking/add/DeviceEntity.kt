/*
 * Gson maps a device record's JSON keys onto these read-only fields, keeping the dates as plain
 * strings.
 */
package com.cyretro.c.amis.data.entities.roombooking.add

import com.google.gson.annotations.SerializedName

data class DeviceEntity(
    @SerializedName("CreatedBy") val createdBy: String,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("Description") val description: Any,
    @SerializedName("DeviceName") val deviceName: String,
    @SerializedName("ID") val id: Int,
    @SerializedName("ModifiedBy") val modifiedBy: String,
    @SerializedName("ModifiedDate") val modifiedDate: String,
    @SerializedName("Quantity") val quantity: Int,
    @SerializedName("TenantID") val tenantID: String
)
