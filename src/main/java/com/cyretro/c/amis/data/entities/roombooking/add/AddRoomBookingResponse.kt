/*
 * Gson fills both fields from the keys ListDuplicate and ResultCode, and each stays null when its
 * key is absent.
 */
package com.cyretro.c.amis.data.entities.roombooking.add

import com.google.gson.annotations.SerializedName

data class AddRoomBookingResponse(
    @SerializedName("ListDuplicate") var listDuplicate: ArrayList<Duplicate>? = null,
    @SerializedName("ResultCode") var resultCode: Int? = null
)
