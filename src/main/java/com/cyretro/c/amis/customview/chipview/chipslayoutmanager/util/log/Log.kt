package com.cyretro.c.amis.customview.chipview.chipslayoutmanager.util.log

/**
 * Log of the chip views; writes to Android's log.
 */
object Log {
    @JvmStatic
    fun e(tag: String, message: String) {
        android.util.Log.e(tag, message)
    }
}
