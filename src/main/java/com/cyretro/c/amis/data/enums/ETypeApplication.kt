/*
 * Codes 1 to 5 identifying application types, from leave through timekeeper updates.
 */
package com.cyretro.c.amis.data.enums

enum class ETypeApplication(val code: Int) {
    LEAVE_APPLICATION(1),
    LATE_IN_EARLY_OUT(2),
    RECOMMEND_WORK(3),
    OVER_TIME(4),
    UPDATE_TIME_KEEPER(5)
}
