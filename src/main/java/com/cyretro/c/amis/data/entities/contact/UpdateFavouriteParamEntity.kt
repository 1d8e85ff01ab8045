/*
 * The favourite flag defaults to false, and the unannotated ContactIDs is serialized under its own
 * name.
 */
package com.cyretro.c.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

data class UpdateFavouriteParamEntity(
    @SerializedName("IsFavourite") val isFavourite:Boolean?=false,
    val ContactIDs:ArrayList<Int>?=null
)
