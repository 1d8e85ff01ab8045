package com.cyretro.c.amis.data.entities.timekeepremote

/**
 * Every field is nullable, so coordinates and radius may be missing.
 */
data class GPSSettings(
    val GPSID: Int? = null,
    val AllowedRadius: Double? = null,
    val GPSName: String? = null,
    val Longitude: Double? = null,
    val Latitude: Double? = null,
    var WorkLocationID: Int? = null,
    var WorkLocationName: String? = null,
    var WorkLocationCode: String? = null
)
