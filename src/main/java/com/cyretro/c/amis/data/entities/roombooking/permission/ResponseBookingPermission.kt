/*
 * Response body pairing a list of room-booking permission entries with a token string; either may
 * be null.
 */
package com.cyretro.c.amis.data.entities.roombooking.permission

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ResponseBookingPermission(
    @SerializedName("BookingRoom_Permission") var bookingRoom_Permission: ArrayList<BookingRoomPermission>? = null,
    var BookingRoom_PermissionToken: String? = null
)
