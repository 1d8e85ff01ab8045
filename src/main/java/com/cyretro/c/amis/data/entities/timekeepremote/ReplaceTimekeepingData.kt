package com.cyretro.c.amis.data.entities.timekeepremote

/**
 * Data class equality includes the ReplaceData list, whose entries still compare by reference.
 */
data class ReplaceTimekeepingData(
    var ID: Int? = null,
    var Name: String? = null,
    var ReplaceData: ArrayList<ReplaceData>? = null,
    var IsGPSFixed: Boolean? = null,
)
