package com.cyretro.c.amis.data.entities.roombooking.permission

import java.util.ArrayList

/**
 * The permission list may be null as well as empty, so callers must handle both cases.
 */
data class ResponseBookingPermission(
    var BookingRoom_Permission: ArrayList<BookingRoomPermission>? = null,
    var BookingRoom_PermissionToken: String? = null
)
