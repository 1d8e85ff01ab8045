/*
 * Groups the areas and favorite rooms for a location; both lists are nullable, so callers must
 * handle null.
 */
package com.cyretro.c.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName

data class GetByLocationResponse(
    @SerializedName("Areas") var areas: ArrayList<Area>?,
    @SerializedName("FavouriteRooms") var favouriteRooms: ArrayList<FavoriteRoom>?
)
