/*
 * Integer codes for schedule filter choices; ALL is 1, others 2–4.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.schedule

object EFilterType {
    const val MINE = 2
    const val RELATE_TO_ME = 3
    const val WAITING_APPROVE = 4
    const val ALL = 1
}
