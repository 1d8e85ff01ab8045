/*
 * Holds device token fields; the type defaults to 1 and the app codes to a one-item list.
 */
package com.cyretro.c.amis.push

data class DeviceParamEntity(
    var DeviceTokenID: String? = null,
    var DeviceType: Int? = 1,
    var DeviceToken: String? = null,
    var MobileAppCodes: ArrayList<String>? = arrayListOf("MISA_AMIS_BASE_MOBILE")
)
