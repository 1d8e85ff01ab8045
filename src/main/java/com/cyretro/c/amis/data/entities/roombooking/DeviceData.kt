/*
 * Holds one device entry; every field is nullable and defaults to null, so an absent JSON key
 * leaves it null.
 */
package com.cyretro.c.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName

data class DeviceData(
    @SerializedName("ID") var id:Int? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("DeviceName") var deviceName: String? = null,
    @SerializedName("Quantity") var quantity: Int? = null
)
