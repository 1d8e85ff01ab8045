/*
 * Holds a favorite room's ID, area ID and name, each nullable with a null default.
 */
package com.cyretro.c.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName

data class FavoriteRoom(
    @SerializedName("ID") var id: Int? = null,
    @SerializedName("AreaID") var areaID:Int? = null,
    @SerializedName("Name") var name: String? = null,
)
