package com.cyretro.c.amis.data.enums.roombooking

/**
 * Where a file attached to a booking comes from.
 */
enum class EFileUpLoad {
    CAMERA,
    GALLERY,
    DOCUMENT
}
