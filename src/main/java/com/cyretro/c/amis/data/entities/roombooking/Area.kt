package com.cyretro.c.amis.data.entities.roombooking

data class Area(
    var AreaID: Int? = null,
    var AreaName: String? = null,
    var AreaType:Int? = null,
    var LocationID: Int? = null,
    var Rooms : ArrayList<Room>
){
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var isSelected = false
}
