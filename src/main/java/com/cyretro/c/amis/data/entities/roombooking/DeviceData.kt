package com.cyretro.c.amis.data.entities.roombooking

/**
 * Every field defaults to null, so a no-argument instance is valid.
 */
data class DeviceData(
    var ID:Int? = null,
    var Description: String? = null,
    var DeviceName: String? = null,
    var Quantity: Int? = null
)
