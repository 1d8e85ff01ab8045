package com.cyretro.c.amis.data.enums.request

/**
 * Process lists by the user's part in them; NEED is the list waiting for the user.
 */
enum class ERequest(val value: Int) {
    NEED(1)
}
