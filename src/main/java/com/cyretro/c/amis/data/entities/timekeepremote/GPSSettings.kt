/*
 * Describes a named GPS point with coordinates and an allowed radius, linked to a work location by
 * ID, name and code.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

/**
 * GPSID has no SerializedName, so its JSON key is the property name.
 */
data class GPSSettings(
    val GPSID: Int? = null,
    @SerializedName("AllowedRadius") val allowedRadius: Double? = null,
    @SerializedName("GPSName") val gpsName: String? = null,
    @SerializedName("Longitude") val longitude: Double? = null,
    @SerializedName("Latitude") val latitude: Double? = null,
    @SerializedName("WorkLocationID") var workLocationID: Int? = null,
    @SerializedName("WorkLocationName") var workLocationName: String? = null,
    @SerializedName("WorkLocationCode") var workLocationCode: String? = null
)
