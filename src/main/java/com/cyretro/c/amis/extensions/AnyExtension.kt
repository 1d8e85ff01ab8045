/*
 * Adds a truthiness check and JSON conversion, through MISACommon, to any value.
 */
package com.cyretro.c.amis.extensions

import com.cyretro.c.amis.common.MISACommon

fun Any.isBoolean(): Boolean {
    return arrayListOf(1, 1.0, true).contains(this)
}

fun Any.toJson(): String {
    return MISACommon.convertObjectToJson(this)
}
