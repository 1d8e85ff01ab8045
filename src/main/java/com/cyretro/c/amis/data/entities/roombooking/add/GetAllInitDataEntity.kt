/*
 * Carries a validity flag, a mutable list of rooms and a user record, read by Gson from IsValid,
 * Rooms and UserInfo.
 */
package com.cyretro.c.amis.data.entities.roombooking.add

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.roombooking.Room

data class GetAllInitDataEntity(
    @SerializedName("IsValid") var isValid: Boolean? = null,
    @SerializedName("Rooms") var rooms: MutableList<Room>? = null,
    @SerializedName("UserInfo") var userInfo: UserInfo? = null
)
