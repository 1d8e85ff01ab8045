/*
 * AppVersion starts null; AppCode defaults to "System", DeviceOS to "Android".
 */
package com.cyretro.c.amis.data.entities

data class CheckRequireUpdateParamEntity (
    var AppVersion: String? = null,
    var AppCode: String = "System",
    var DeviceOS: String = "Android"
)
