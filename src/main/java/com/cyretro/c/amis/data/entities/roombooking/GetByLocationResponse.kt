package com.cyretro.c.amis.data.entities.roombooking

/**
 * Both lists are nullable with no default, so callers must handle null.
 */
data class GetByLocationResponse(
    var Areas: ArrayList<Area>?,
    var FavouriteRooms: ArrayList<FavoriteRoom>?
)
