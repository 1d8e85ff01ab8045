package com.cyretro.c.amis.data.entities.roombooking

/**
 * All fields default to null; equality compares ID, AreaID and Name.
 */
data class FavoriteRoom(
    var ID: Int? = null,
    var AreaID:Int? = null,
    var Name: String? = null,
)
