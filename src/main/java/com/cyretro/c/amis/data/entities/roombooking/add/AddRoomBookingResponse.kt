package com.cyretro.c.amis.data.entities.roombooking.add

/**
 * Both fields default to null, so callers must null-check each before use.
 */
data class AddRoomBookingResponse(
    var ListDuplicate: ArrayList<Duplicate>? = null,
    var ResultCode: Int? = null
)
