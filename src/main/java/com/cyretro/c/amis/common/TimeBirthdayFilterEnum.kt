package com.cyretro.c.amis.common

/**
 * The birthday ranges the news feed asks the server for (its sessionReport query).
 */
enum class TimeBirthdayFilterEnum(val code: Int) {
    TODAY(1),
    TOMORROW(2),
    THIS_WEEK(3),
    THIS_MONTH(4)
}
