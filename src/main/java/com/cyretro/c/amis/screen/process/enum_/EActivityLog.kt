/*
 * Integer codes 1 to 3 for activity-log filters.
 */
package com.cyretro.c.amis.screen.process.enum_

object EActivityLog {
    val all = 1
    val activity = 2
    val comment = 3
}
