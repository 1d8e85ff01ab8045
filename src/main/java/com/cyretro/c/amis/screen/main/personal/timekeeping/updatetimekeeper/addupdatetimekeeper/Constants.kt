package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

/**
 * Constants of the correction form: the longest reject or cancel reason that is sent (a longer
 * one is cut), and the bundle key of the record handed to the transfer screen.
 */
object Constants {
    const val MAX_LENGTH_NOTE_0 = 255
    const val KEY_DATA = "KEY_DATA"
}
