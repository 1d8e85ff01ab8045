package com.cyretro.c.amis.data.entities.contact

/**
 * Omitting IsFavourite gives false, not null; ContactIDs stays null unless passed.
 */
data class UpdateFavouriteParamEntity(
    val IsFavourite:Boolean?=false,
    val ContactIDs:ArrayList<Int>?=null
)
