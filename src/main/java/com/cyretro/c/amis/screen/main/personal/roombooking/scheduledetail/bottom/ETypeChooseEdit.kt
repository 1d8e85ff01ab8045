/*
 * Choice reported by ChooseEditRoomBookingBottomSheet to its consumer.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.bottom

enum class ETypeChooseEdit {
    EDIT_CURRENT,
    EDIT_ALL,
}
