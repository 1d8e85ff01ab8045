package com.cyretro.c.amis.common

/**
 * Names of extras handed between the time keeping screens.
 */
object KeyIntent {
    const val CHANGE_SHIFT_ID = "CHANGE_SHIFT_ID"
    const val TO_ME = "TO_ME"
}
