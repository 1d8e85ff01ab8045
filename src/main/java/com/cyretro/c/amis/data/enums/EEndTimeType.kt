/*
 * End-time type codes 0 to 3, held as plain vals rather than const.
 */
package com.cyretro.c.amis.data.enums

object EEndTimeType {

    val UNLIMITED = 0
    val ONE_DAY = 1
    val ONE_WEEK = 2
    val CUSTOM = 3

}
