/*
 * Describes an area and the rooms inside it, read from JSON by Gson.
 */
package com.cyretro.c.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName

data class Area(
    @SerializedName("AreaID") var areaID: Int? = null,
    @SerializedName("AreaName") var areaName: String? = null,
    var AreaType:Int? = null,
    @SerializedName("LocationID") var locationID: Int? = null,
    @SerializedName("Rooms") var rooms : ArrayList<Room>
){
    /**
     * Declared in the class body, so it is left out of the data class's equals, hashCode, copy and
     * toString.
     */
    var isSelected = false
}
