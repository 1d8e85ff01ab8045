/*
 * Holds Gson-mapped check-in data: a GPS point with allowed radius, a Wi-Fi network with BSSID, a
 * QR code, a work location and a tenant.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

/**
 * Fields are nullable and default to null, so absent JSON keys stay null; unannotated fields use
 * their property name as key.
 */
class ReplaceData(
    var GPSID: Int? = null,
    @SerializedName("GPSName") var gpsName: String? = null,
    @SerializedName("Longitude") var longitude: Double? = null,
    @SerializedName("Latitude") var latitude: Double? = null,
    @SerializedName("AllowedRadius") var allowedRadius: Double? = null,
    var WifiID: Int? = null,
    @SerializedName("WifiName") var wifiName: String? = null,
    var BSSID: String? = null,
    var QRCodeID: Int? = null,
    var QRCodeName: String? = null,
    var QRCodeValue: String? = null,
    @SerializedName("IsStatic") var isStatic: Boolean? = null,
    @SerializedName("WorkLocationID") var workLocationID: Int? = null,
    @SerializedName("WorkLocationName") var workLocationName: String? = null,
    @SerializedName("WorkLocationCode") var workLocationCode: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null
)
