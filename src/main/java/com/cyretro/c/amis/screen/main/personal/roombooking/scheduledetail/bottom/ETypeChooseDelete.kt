/*
 * Choice reported by ChooseDeleteRoomBookingBottomSheet to its consumer.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.bottom

enum class ETypeChooseDelete {
    DELETE_CURRENT,
    DELETE_ALL,
}
