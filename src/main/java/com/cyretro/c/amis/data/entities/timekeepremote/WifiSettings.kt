package com.cyretro.c.amis.data.entities.timekeepremote

/**
 * Every field is nullable and defaults to null, so callers must null-check each one.
 */
data class WifiSettings(
    var WifiID: Int? = null,
    var WifiName: String? = null,
    var BSSID: String? = null,
    var WorkLocationID: Int? = null,
    var WorkLocationName: String? = null,
    var WorkLocationCode: String? = null

)
