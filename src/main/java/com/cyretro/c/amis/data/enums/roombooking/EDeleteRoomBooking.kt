package com.cyretro.c.amis.data.enums.roombooking

/**
 * What deleting a booking removes: this occurrence only (DETAIL) or the whole series (MASTER).
 */
enum class EDeleteRoomBooking(val value: Int) {
    DETAIL(0),
    MASTER(1)
}
