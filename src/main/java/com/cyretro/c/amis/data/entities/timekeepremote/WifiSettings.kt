/*
 * Carries one Wi-Fi network entry linked to a work location, with keys mapped from JSON by Gson.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

/**
 * WifiID and BSSID have no annotation, so their own names serve as JSON keys.
 */
data class WifiSettings(
    var WifiID: Int? = null,
    @SerializedName("WifiName") var wifiName: String? = null,
    var BSSID: String? = null,
    @SerializedName("WorkLocationID") var workLocationID: Int? = null,
    @SerializedName("WorkLocationName") var workLocationName: String? = null,
    @SerializedName("WorkLocationCode") var workLocationCode: String? = null

)
