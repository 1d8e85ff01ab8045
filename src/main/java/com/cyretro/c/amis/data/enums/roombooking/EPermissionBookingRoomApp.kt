package com.cyretro.c.amis.data.enums.roombooking

/**
 * Room booking permissions, matched by name against the user's permission list.
 */
enum class EPermissionBookingRoomApp {
    INSERT,
    EDIT,
    EDITSELFCALENDAR,
    DELETE
}
