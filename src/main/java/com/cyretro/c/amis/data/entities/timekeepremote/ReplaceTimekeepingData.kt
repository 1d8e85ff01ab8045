/*
 * Gson-mapped record pairing an ID and name with a list of ReplaceData entries and an IsGPSFixed
 * flag.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

data class ReplaceTimekeepingData(
    @SerializedName("ID") var id: Int? = null,
    @SerializedName("Name") var name: String? = null,
    var ReplaceData: ArrayList<ReplaceData>? = null,
    @SerializedName("IsGPSFixed") var isGPSFixed: Boolean? = null,
)
