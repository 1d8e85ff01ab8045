package com.cyretro.c.amis.data.entities.roombooking.add

import com.cyretro.c.amis.data.entities.roombooking.Room

/**
 * Rooms may be null as well as empty, so check both before use.
 */
data class GetAllInitDataEntity(
    var IsValid: Boolean? = null,
    var Rooms: MutableList<Room>? = null,
    var UserInfo: UserInfo? = null
)
