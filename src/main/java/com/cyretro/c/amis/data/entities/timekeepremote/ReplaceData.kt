package com.cyretro.c.amis.data.entities.timekeepremote

/**
 * Plain class, not a data class, so two entries compare by reference; every field is nullable and
 * defaults to null.
 */
class ReplaceData(
    var GPSID: Int? = null,
    var GPSName: String? = null,
    var Longitude: Double? = null,
    var Latitude: Double? = null,
    var AllowedRadius: Double? = null,
    var WifiID: Int? = null,
    var WifiName: String? = null,
    var BSSID: String? = null,
    var QRCodeID: Int? = null,
    var QRCodeName: String? = null,
    var QRCodeValue: String? = null,
    var IsStatic: Boolean? = null,
    var WorkLocationID: Int? = null,
    var WorkLocationName: String? = null,
    var WorkLocationCode: String? = null,
    var TenantID: String? = null
)
